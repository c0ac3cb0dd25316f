/*
 * Storage contract for locally kept alarm messages and family members; SqliteDataStore implements
 * it over SQLite, and both queries take a BID and return raw ArrayLists.
 */
package com.obdenix.xxuntong.database;

import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.FamilyMember;

import java.util.ArrayList;

public interface DataStore {
    long insertMessage(AlarmMessage message);
    
    long insertFamily(FamilyMember member);
    
    void deleteFamily(String fmid);
    
    void deleteMessage(String baid);
    
    /**
     * 查询家庭成员
     */
    ArrayList queryFamily(String bid);
    
    /**
     * 查询指定宝贝的告警消息
     */
    ArrayList queryMessages(String bid);
}

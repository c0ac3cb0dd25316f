/*
 * Family member record, filled from the XXT_Faimly table by queryFamily; toString joins memberDesc
 * and memberMobile with a comma, e.g. "Mom,123".
 */
package com.obdenix.xxuntong.model;

import java.io.Serializable;

public class FamilyMember implements Serializable {
    public int id;
    public String bid;
    public String fmid;
    public String memberDesc;
    public String memberMobile;
    public String remark;
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(memberDesc).append(",");
        sb.append(memberMobile);
        return sb.toString();
    }
}

/*
 * Holds two mutable static base addresses: the service endpoint and the photos folder.
 */
package com.obdenix.xxuntong.util;

public class ApiConfig {
    public static String serviceUrl = "http://api.school.example/Service.asmx";
    public static String photosUrl = "http://api.school.example/photos/";
}

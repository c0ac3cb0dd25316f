// Stand-in for the push SDK's internal global settings, with the fields com/igexin/push/a reads.
package com.igexin.push.core;

public class g {
    /** Key of the stored blobs. */
    public static String D;
    /** Version of the stored data. */
    public static String P;
    /** Folder of the task files. */
    public static String ad;
}

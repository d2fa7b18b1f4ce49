/*
 * Holds process-wide static lists of icon, name and URL strings, plus a DEVICE_ID key string, that
 * any class can read or change.
 */
package foto.audiovideomixer.Utils;

import java.util.ArrayList;

public class Utils {
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    public static String DEVICE_ID = "DEVICE_ID";
}

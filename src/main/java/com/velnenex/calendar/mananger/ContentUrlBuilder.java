/*
 * Builds a query URL by appending comma-separated numeric ids to the base address of
 * ApiEndpoint.fenxiIndex, followed by a "&type=..." suffix that names the builder used. Some ids
 * in each URL are fixed and others are picked at random. The mix, dysmenorrhea and volumn builders
 * all share baseUrl and pickRandom. Callers reach them through one lazily created instance.
 */
package com.velnenex.calendar.mananger;

import com.velnenex.calendar.api2.ApiEndpoint;

import java.util.LinkedList;
import java.util.Random;

/**
 * 随机内容地址生成
 */
public class ContentUrlBuilder {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static ContentUrlBuilder INSTANCE;

    private ContentUrlBuilder(){
    }

    public static ContentUrlBuilder getInstance(){
        // The check outside the lock lets later calls skip synchronization, and the check inside
        // stops two racing threads from both creating an instance.
        if(INSTANCE == null){
            synchronized (ContentUrlBuilder.class){
                if(INSTANCE == null){
                    INSTANCE = new ContentUrlBuilder();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the sign of each argument matters: negative or positive picks a five-id list, and zero
     * leaves that list empty. If one argument is zero, the other's list is used whole; otherwise
     * the achy list is used, extended by two random complain ids.
     */
    public String buildMixUrl(int complain, int achy){
        LinkedList<String> complainList = new LinkedList<>();
        if(complain < 0){
            complainList.add("29");
            complainList.add("30");
            complainList.add("31");
            complainList.add(pickRandom(new String[]{"32", "33"}));
            complainList.add(pickRandom(new String[]{"22", "34", "35"}));
        } else if (complain > 0) {
            complainList.add("36");
            complainList.add("30");
            complainList.add("37");
            complainList.add(pickRandom(new String[]{"38", "39"}));
            complainList.add(pickRandom(new String[]{"40", "41", "42", "43"}));
        }
        LinkedList<String> achyList = new LinkedList<>();
        if(achy<0){
            achyList.add("46");
            achyList.add("30");
            achyList.add("47");
            achyList.add("44");
            achyList.add(pickRandom(new String[]{"48", "45", "22"}));
        }else if(achy>0){
            achyList.add("29");
            achyList.add("30");
            achyList.add("31");
            achyList.add("44");
            achyList.add(pickRandom(new String[]{"40", "45", "22"}));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl());
        if(achy == 0){
            for (int i = 0; i < complainList.size(); i++) {
                sb.append(complainList.get(i)).append(",");
            }
        }else if(complain == 0){
            for (int i = 0; i < achyList.size(); i++) {
                sb.append(achyList.get(i)).append(",");
            }
        }else{
            // key1 is removed before the second pick so that key2 is a different id. With
            // complain<0 and achy>0, key1=32 and key2=30 add only 32, because 30 is already
            // present, giving 29,30,31,44,X,32.
            String key1 = pickRandom(complainList.toArray(new String[0]));
            complainList.remove(key1);
            String key2 = pickRandom(complainList.toArray(new String[0]));
            if(!achyList.contains(key1)){
                achyList.add(key1);
            }
            if(!achyList.contains(key2)){
                achyList.add(key2);
            }
            for (int i = 0; i < achyList.size(); i++) {
                sb.append(achyList.get(i)).append(",");
            }
        }
        // When both arguments are zero, no id or comma was appended, so trimming the last
        // character would cut into the base URL.
        if(complain == 0 && achy == 0){
            return sb.toString() + "&type=mix";
        }
        // Drops the trailing comma left by the loops above.
        return sb.substring(0, sb.length() - 1) + "&type=mix";
    }

    /**
     * An achyType of 5 selects the ids 9 to 14, and any other value selects ids 1 to 8. Either
     * way, four ids are produced.
     */
    public String buildDysmenorrheaUrl(int achyType){
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl());
        if(achyType == 5){
            sb.append("9").append(",");
            sb.append(pickRandom(new String[]{"10", "3", "5"})).append(",");
            sb.append(pickRandom(new String[]{"11", "12"})).append(",");
            sb.append(pickRandom(new String[]{"13", "14"}));
        }else{
            sb.append("1").append(",");
            sb.append(pickRandom(new String[]{"2", "3", "4", "5"})).append(",");
            sb.append(pickRandom(new String[]{"6", "7"})).append(",");
            sb.append("8");
        }
        return sb.toString() + "&type=dysmenorrhea";
    }

    public String buildVolumnUrl(int volumn){
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl());
        // Volumn values below 3, including negatives, use the 23-28 set, and 3 and above use the
        // 15-22 set.
        if(volumn < 3){
            sb.append("23").append(",");
            sb.append(pickRandom(new String[]{"24", "25"})).append(",");
            sb.append("26").append(",");
            sb.append(pickRandom(new String[]{"27", "20", "28"}));
        } else {
            sb.append("15").append(",");
            sb.append("16").append(",");
            sb.append(pickRandom(new String[]{"17", "18"})).append(",");
            sb.append(pickRandom(new String[]{"19", "20", "21", "22"}));
        }
        return sb.toString() + "&type=volumn";
    }

    /**
     * Returns "" for null or empty input; otherwise nextInt(length) yields an index from 0 to
     * length-1.
     */
    private String pickRandom(String[] items){
        if(items == null || items.length == 0){
            return "";
        }
        int index = new Random().nextInt(items.length);
        return items[index];
    }

    private String baseUrl(){
        return ApiEndpoint.fenxiIndex.getUrl();
    }
}

/*
 * Reads the number at the start of a string that continues with lowercase letters. It returns 0
 * when there is no leading number or parsing fails.
 */
package com.velnenex.calendar.util;

public class NumberParseUtils {
    public static double parseLeadingNumber(String numberStr){
        double number = 0;
        try {
            // Splitting on runs of lowercase letters leaves the leading part first. "12.5kg" gives
            // "12.5", while "kg5" gives "" and so 0; uppercase letters are not split off, so
            // "12KG" fails to parse and gives 0.
            String[] numbers = numberStr.split("[a-z]+");
            String leadingNumber = numbers[0];
            if(!leadingNumber.equals("")){
                number = Double.parseDouble(leadingNumber);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }
}

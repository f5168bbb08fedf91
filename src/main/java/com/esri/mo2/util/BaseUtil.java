package com.esri.mo2.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * BaseUtil contains a set of static utility methods.
 *
 */
public class BaseUtil{
	
	public static long getNextUniqueId(){
		// The first call returns 0, and each later call returns one more.
		return uniqueIdCounter++;
	}
	private static long uniqueIdCounter=0L;
	private static boolean version11=true;
	
	public static boolean isVerion_11(){
		return version11;
	}
	public static  void setVersion_11(boolean use){
		version11=use;
	}
	public static final String csdef_11=" ";
	public static final String tsdef_11=";";
	public static String currentCs=csdef_11;
	public static String currentTs=tsdef_11;
	
	public static void setCoordinateSeparatorsToDefaults(){
		currentCs=csdef_11;
		currentTs=tsdef_11;
	}
	
	/**
	 * @param colorString A color string is three or four integers separated by
	 * commas or spaces, where each integer is between 0 and 255. The integers
	 * provide the red, green, blue and optional alpha components of the requested
	 * color. For example the string "255, 255, 255" represents the color white.
	 * @param defaultColor The color to return if the colorString can not be parsed properly.
	 * @return The java.awt.Color object.
	 */
	public static Color getColor(String colorString, Color defaultColor){
		Color color = defaultColor;
		try{
			// Commas and spaces are both delimiters and runs of them collapse, so "255, 255, 255"
			// yields three tokens.
			StringTokenizer tokenizer = new StringTokenizer(colorString,", ");
			int count = tokenizer.countTokens();
			if (count < 3 || count > 4)
				return color;
			String red=tokenizer.nextToken();
			String green=tokenizer.nextToken();
			String blue=tokenizer.nextToken();
			// Alpha defaults to fully opaque when only three components are given.
			String alpha="255";
			if(count>3){
				alpha=tokenizer.nextToken();
			}
			// A non-integer token, a component outside 0-255 or a null colorString throws here;
			// the catch then returns defaultColor.
			color=new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue), Integer.parseInt(alpha));
		}
		catch(Exception e){}
		return color;
	}
	
	/**
	 * Alpha is written only when below 255, so the result parses back through getColor. For
	 * example, (255,0,0,255) gives "255,0,0" and (255,0,0,128) gives "255,0,0,128".
	 */
	public static String setColor(int r, int g, int b, int a){
		StringBuffer sb = new StringBuffer();
		sb.append(r);
		sb.append(",");
		sb.append(g);
		sb.append(",");
		sb.append(b);
		if (a < 255){
			sb.append(",");
			sb.append(a);
		}
		return sb.toString();
	}
	
	/** Retrieves an integer from the given String object. If that String cannot be
	 * parsed to an integer, then the fallback integer value is returned instead.
	 *
	 * @param s This String that ought to represent an integer number.
	 * @param fallback The integer value to return if the given String does not
	 * represent an integer number.
	 * @return The integer represented by the given String object. If the given
	 * String does not represent an integer, then the specified fallback value
	 * is returned.
	 */
	public static int getInteger(String s, int fallback) {
        int x = fallback;
        // Null or empty input returns fallback without parsing.
        if (false == isEmptyAttribute(s)) {
            try {
                x = Integer.parseInt(s);
            } catch (Exception xcp) {
                x = fallback;
            }
        }
        return x;
    }
	
	/** Returns a string from a list of strings given a spcefied string that matches
	 * one of then in the list ignoring the case of the characters of the string.
	 * This is useful in retrieving a string encoded in a different case.
	 *
	 * @param s The source string.
	 * @param list The list of choices.
	 * @return The string in the list matching the specified string ignoring case.
	 * @throws IllegalArgumentException If the specified string does not match any
	 * of the choices in the list regardless of case.
	 */
	static String matchIgnoreCase(String s, String[] list){
		// Throws NullPointerException for a null s. The first case-insensitive match in list order
		// wins.
		for(int i=0;i<list.length;i++){
			if(s.equalsIgnoreCase(list[i])){
				return list[i];
			}
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * Determines whether the given value represents an empty attribute. An empty
	 * attribute is one whose value is null or equals the empty String ("").
	 *
	 * @param s The source String to evaluate.
	 * @return Whether the given String represents an empty attribute.
	 */
	public static final boolean isEmptyAttribute(String s) {
		return (null == s || 0 == s.length());
	}
	
	public static String doubleToString(double v, int maxIntegerDigits, int maxFractionDigits,
                                        int minIntegerDigits, int minFractionDigits){
		return com.esri.mo2.data.text.DoubleConversion.doubleToString(v,maxIntegerDigits,maxFractionDigits,minIntegerDigits,minFractionDigits);
	}
	
	public static String doubleToString(double v){
		return com.esri.mo2.data.text.DoubleConversion.doubleToString(v);
	}
	
	public static double stringToDouble(String s, double fallback){
		return com.esri.mo2.data.text.DoubleConversion.stringToDouble(s,fallback);
	}
	
	/**
	 * Returns a String object with the same sequence of Unicode characters as
	 * the given String object, except that when not in version 1.1 mode every
	 * second comma "," is replaced with a semicolon ";" and the other commas
	 * with a space " ".
	 *
	 * @param s A String object that is a sequence of ordered pairs of floating
	 * point numbers delimited by commas ",".
	 * @return The converted String, the given String in version 1.1 mode, or
	 * null if the given String is null.
	 */
	public static String replaceSeparators(String s){
		if(null==s){
			return null;
		}
		// In version 1.1 mode, which is the default, the input is returned unchanged.
		if(version11){
			return s;
		}
		StringBuffer sb=new StringBuffer(s);
		int k=0;
		// Odd-numbered commas become a space and even-numbered commas a semicolon, so "1,2,3,4"
		// gives "1 2;3 4". Each replacement is one character, so i stays aligned.
		for(int i=0;i<sb.length();i++){
			if(sb.charAt(i)==','){
				k++;
				if(k%2==0){
					sb.replace(i,i+1,tsdef_11);
				}
				else{
					sb.replace(i,i+1,csdef_11);
				}
			}
		}
		return sb.toString();
	}
	
	/** Returns a String that represents just "the pure number" inscribed upon the
	 * given String. The substring starts at the first sign or digit character and
	 * ends at the last digit character found after it.
	 *
	 * @param s The source String to examine
	 * @return A String representing "the pure number" inscribed on the given
	 * String. If there is no number in the given String then a null object
	 * is returned. 
	 */
	public static String extractPureNumber(String s) {
		boolean digitFound = false;
		int numStartIndex = 0;
		// Throws NullPointerException for a null s. Only the ends are trimmed and the middle is
		// not checked, so "a1x2b" gives "1x2".
		for (; numStartIndex < s.length(); ++numStartIndex) {
			switch (s.charAt(numStartIndex)) {
				case '-':
				case '+':
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					digitFound = true;
			}
			if (digitFound) break;
		} // end leading character skipping loop
		
		// Skip trailing characters up to the last digit
		digitFound = false;
		int numEndIndex = s.length() - 1;
		for (; numEndIndex >= numStartIndex; --numEndIndex) {
			switch (s.charAt(numEndIndex)) {
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					digitFound = true;
			}
			if (digitFound) break;
		} // end trailing character skipping loop
		
		// This holds for an empty string, a string without digits, or a sign with no digit after
		// it, such as "x-".
		if (numEndIndex < numStartIndex) return null;
		
		return s.substring(numStartIndex, numEndIndex+1);
	}

}

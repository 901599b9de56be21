/*
 * Reads R.xml.textcolors with a pull parser and collects, in document order, the text of every
 * string element, while key text is read and dropped. The parser is closed on exit, and null is
 * returned if parsing throws.
 */
package com.melvalia.cutie.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.melvalia.cutie.R;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TextColorUtil {
	 public static  List<String> parseXMLWithPull(Context context) {
	        try (XmlResourceParser xmlPullParser = context.getResources().getXml(R.xml.textcolors)) {
	        	List<String> colorList = new ArrayList<String>();
	            int eventType = xmlPullParser.getEventType();
	            while (eventType != XmlPullParser.END_DOCUMENT) {
	                String nodeName = xmlPullParser.getName();
	                switch (eventType) {
	                case XmlPullParser.START_TAG:
	                	if ("key".equals(nodeName)){
	                		// After nextText the parser sits on the element's END_TAG, so the
	                		// next() at the loop's end moves past it rather than reporting that
	                		// text as an event.
	                		xmlPullParser.nextText();
	                	}else if("string".equals(nodeName)){
	                		String value = xmlPullParser.nextText();
	                		colorList.add(value);
	                	}
	                    
	                    break;
	                case XmlPullParser.END_TAG:
	                	if("dict".equals(nodeName)){
	                	}
	                    break;
	                default:
	                    break;
	                }
	                eventType = xmlPullParser.next();
	            }
	            return colorList;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

}

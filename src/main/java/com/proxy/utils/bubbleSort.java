/*
 * Sorts the entries of an AlphaList in place by ascending distance with a bubble sort; sortData
 * passes the list's own size, so the whole list is sorted.
 */
package com.proxy.utils;

import java.util.ArrayList;
import java.util.List;

public class bubbleSort {
	
	public void sortData(AlphaList lstd){
		bubbleSort.bubble_srt(lstd.alphaDataList.size(), lstd); 
	}
	
	/**
	 * Each pass moves the largest remaining distance to the end. Only a strictly larger distance
	 * swaps, so equal distances keep their order.
	 */
	public static void bubble_srt(int length, AlphaList lData ) { 
		int i, j; 
		List<AlphaData> sortedList = new ArrayList<AlphaData>();
	
		for(i = 0; i<length; i++ ){ 
	
			for(j=1;j<(length-i); j++) { 
				
				sortedList.clear();
				
				if(Double.valueOf(lData.alphaDataList.get(j-1).distance)>Double.valueOf(lData.alphaDataList.get(j).distance)){ 
					
					sortedList.add(0,lData.alphaDataList.get(j-1)); 
					
					lData.alphaDataList.set(j-1, lData.alphaDataList.get(j)) ;
					
					lData.alphaDataList.set(j, sortedList.get(0));	

				} 
			} 
		} 
	}
	
}

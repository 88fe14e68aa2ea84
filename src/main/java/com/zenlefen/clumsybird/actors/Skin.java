/*
 * Maps a skin slot (0 belly, 1 head, 2 item) and a style index to an atlas region name, a pixel
 * offset and a price. Row 0 of each table is empty, so valid styles run from 1 to offxy.length-1.
 */
package com.zenlefen.clumsybird.actors;

public final class Skin {
	public static String getSkin(int where, int how){
		// For example, slot 1, style 4 gives "skin/bird_h4"; any slot other than 0 or 1 gives "f".
		return "skin/bird_"+(where==0?"b":((where==1)?"h":"f"))+how;
	}
	public static int getSkinOffX(int where,int how){
		return offxy[how][where][0];
	}
	public static int getSkinOffY(int where, int how){
		return offxy[how][where][1];
	}
	public static boolean outOfRange(int which){
		if (which<=0||which>=offxy.length) return true;
		return false;
	}
	public static int getMaxItemSize(){
		return offxy.length-1;
	}
	/**
	 * Indexed as style, then slot, then {x, y} offset relative to the body.
	 */
	static int[][][] offxy=new int[][][]{
		{},
		{{10,4},{11,28},{46,10}},
		{{11,4},{4,23},{16,21}},
		{{14,-3},{13,27},{7,19}},
		{{8,3},{19,25},{36,1}},
		{{13,2},{18,22},{1,-1}},
		{{12,3},{11,28},{22,15}},
		{{-1,-3},{8,27},{-7,5}},
		{{1,0},{11,28},{37,6}},
		{{-4,1},{23,2},{8,1}},
		{{11,4},{22,17},{24,16}},
		{{11,3},{12,25},{32,1}},
		{{8,3},{5,31},{29,7}},
		{{12,2},{21,2},{6,25}},
	};
	static int[][] prices={
		{},
		{5,5,1},
		{5,5,1},

		{10,10,5},
		{10,10,5},

		{20,20,10},
		{20,20,10},

		{30,30,30},
		{35,35,35},

		{40,40,40},

		{50,50,50},

		{60,60,60},

		{80,80,80},

		{100,100,100}
	};
	/**
	 * Row is position and column is buyable, so getPrice(2, 5) reads 10.
	 */
	public static int getPrice(int buyable,int position){
		return prices[position][buyable];
	}
}

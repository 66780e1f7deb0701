/*
 * Holds one data buffer, one key and one IV per instance, and runs DES and triple-DES
 * (encrypt-decrypt-encrypt) over them in ECB or CBC mode, computes a MAC and a key check value,
 * and generates random data or keys. Callers load state through the set... or generate... methods,
 * then call an encrypt, decrypt or MAC method, which rewrites the data buffer in place, then read
 * results with the get... or verify... methods. The int-returning public methods report failure as
 * the negative ERROR_ codes. Keys of 8, 16 or 24 bytes are stored expanded to 24 bytes, and every
 * key change recomputes the check value. All block work funnels into DES_enc and DES_dec, which
 * share one static round-key table, and the CBC routines write their last ciphertext block back
 * into the IV array they were given.
 */
package com.ixrelin.mobile.security;

import java.security.SecureRandom;

public class Des
{
	/** 
	 * Mistakes in Hexadecimal input string.
	 */
	public static final int ERROR_INVALID_HEX = -1;
	/** 
	 * Input hexadecimal string is not based on word boundaries;
	 * the length of the input hexadecimal string should be even.
	 */
	public static final int ERROR_INVALID_HEXLENGTH = -2;
	/**
	 * Invalid key length.
	 */
	public static final int ERROR_INVALID_KEYLENGTH = -3;
	/** 
	 * Invalid input data length
	 */
	public static final int ERROR_INVALID_DATALENGTH = -4;
	/** 
	 * Invalid length of input MAC-code for verification.
	 */
	public static final int ERROR_INVALID_MACLENGTH = -5;
	/** 
	 * Check result failure of input MAC-code verification.
	 */
	public static final int ERROR_MAC_DOES_NOT_MATCH = -6;	
	/**
	 * Invalid length of Check Value.
	 */
	public static final int ERROR_INVALID_CVLENGTH = -7;
	/** 
	 * Data is not available to encrypt/decrypt/get.
	 * Need to use setDataInHex/setDataInBinary/generateData to initialize data buffer.
	 */
	public static final int ERROR_NO_DATA_AVAILABLE = -8;
	
	/** 
	 * No error.
	 */
	public static final int ERROR_OK = 0;

	/**
	 * Initial Permutation Table
	 */
	private static final byte[] ip_byte = {
		7,6,5,4,3,2,1,0	
	};
	private static final byte[] ip_mask = {
	        (byte)0x40,0x10,0x04,(byte)0x01,
	        (byte)0x80,0x20,0x08,0x02	
	};
	
	/**
	 * Final Permutation Table
	 */
	private static final byte[] ipi_byte = {
		4,0,5,1,6,2,7,3
	};
	private static final byte[] ipi_mask = {
		0x01,0x02,0x04,0x08,
		0x10,0x20,0x40,(byte)0x80
	};

	/**
	 * Single bit masks, most significant bit first
	 */
	private static final byte[] bit_mask = {
		(byte)0x80,0x40,0x20,0x10,0x08,0x04,0x02,0x01
	};
		
	/**
	 * Expansion Table
	 */
	private static final byte[] ebyte = {
		 7, 4, 4, 4, 4, 4, 4, 4,  4, 4, 4, 5, 4, 5, 5, 5,
		 5, 5, 5, 5,  5, 5, 5, 6, 5, 6, 6, 6, 6, 6, 6, 6,
		 6, 6, 6, 7,  6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 4
	};
	/**
	 * Paired with ebyte by index: entry n is the bit of result[ebyte[n]] tested to produce bit n
	 * of the 48-bit expanded half, which is read six bits per S-box.
	 */
	private static final byte[] emask = {
		0x01,(byte)0x80,0x40,0x20,
		 0x10,0x08,0x10,0x08,
		 0x04,0x02,0x01,(byte)0x80,
		 0x01,(byte)0x80,0x40,0x20,
		 0x10,0x08,0x10,0x08,
		 0x04,0x02,0x01,(byte)0x80,
		 0x01,(byte)0x80,0x40,0x20,
		 0x10,0x08,0x10,0x08,
		 0x04,0x02,0x01,(byte)0x80,
		 0x01,(byte)0x80,0x40,0x20,
		 0x10,0x08,0x10,0x08,
		 0x04,0x02,0x01,(byte)0x80	
	};
		
	/**
	 * 32 bits Permutation Table
	 */
	private static final byte[] pbyte = {
		1,0,2,2,3,1,3,2,0,1,2,3,0,2,3,1,
		0,0,2,1,3,3,0,1,2,1,3,0,2,1,0,3
	};
	/**
	 * Paired with pbyte by index: entry n is the bit of e_s[pbyte[n]] tested to produce output bit
	 * n of the 32-bit permutation, most significant bit first.
	 */
	private static final byte[] pmask = {
		0x01,0x02,0x10,0x08,
		0x08,0x10,0x10,(byte)0x80,
		(byte)0x80,0x02,0x02,0x40,
		0x08,0x40,0x02,0x40,
		0x40,0x01,0x01,0x04,
		0x01,0x20,0x20,(byte)0x80,
		0x20,0x08,0x04,0x04,
		0x04,0x20,0x10,(byte)0x80		
	};	
		
	/**
	 * S-box.
	 */
	private static final byte   sbox[][] = 
	{
		/* S1*/
		{ 14, 0, 4,15,13, 7, 1, 4, 2,14,15, 2,11,13, 8, 1, 3,10,10, 6, 6,12,12,11, 5, 9, 9, 5, 0, 3, 7, 8,
		   4,15, 1,12,14, 8, 8, 2,13, 4, 6, 9, 2, 1,11, 7,15, 5,12,11, 9, 3, 7,14, 3,10,10, 0, 5, 6, 0,13},
		/* S2*/
		{ 15, 3, 1,13, 8, 4,14, 7, 6,15,11, 2, 3, 8, 4,14, 9,12, 7, 0, 2, 1,13,10,12, 6, 0, 9, 5,11,10, 5,
		   0,13,14, 8, 7,10,11, 1,10, 3, 4,15,13, 4, 1, 2, 5,11, 8, 6,12, 7, 6,12, 9, 0, 3, 5, 2,14,15, 9},
		/* S3*/
		{ 10,13, 0, 7, 9, 0,14, 9, 6, 3, 3, 4,15, 6, 5,10, 1, 2,13, 8,12, 5, 7,14,11,12, 4,11, 2,15, 8, 1,
		  13, 1, 6,10, 4,13, 9, 0, 8, 6,15, 9, 3, 8, 0, 7,11, 4, 1,15, 2,14,12, 3, 5,11,10, 5,14, 2, 7,12},
		/* S4*/
		{  7,13,13, 8,14,11, 3, 5, 0, 6, 6,15, 9, 0,10, 3, 1, 4, 2, 7, 8, 2, 5,12,11, 1,12,10, 4,14,15, 9,
		  10, 3, 6,15, 9, 0, 0, 6,12,10,11, 1, 7,13,13, 8,15, 9, 1, 4, 3, 5,14,11, 5,12, 2, 7, 8, 2, 4,14},
		/* S5*/
		{  2,14,12,11, 4, 2, 1,12, 7, 4,10, 7,11,13, 6, 1, 8, 5, 5, 0, 3,15,15,10,13, 3, 0, 9,14, 8, 9, 6,
		   4,11, 2, 8, 1,12,11, 7,10, 1,13,14, 7, 2, 8,13,15, 6, 9,15,12, 0, 5, 9, 6,10, 3, 4, 0, 5,14, 3},
		/* S6*/
		{ 12,10, 1,15,10, 4,15, 2, 9, 7, 2,12, 6, 9, 8, 5, 0, 6,13, 1, 3,13, 4,14,14, 0, 7,11, 5, 3,11, 8,
		   9, 4,14, 3,15, 2, 5,12, 2, 9, 8, 5,12,15, 3,10, 7,11, 0,14, 4, 1,10, 7, 1, 6,13, 0,11, 8, 6,13},
		/* S7*/
		{  4,13,11, 0, 2,11,14, 7,15, 4, 0, 9, 8, 1,13,10, 3,14,12, 3, 9, 5, 7,12, 5, 2,10,15, 6, 8, 1, 6,
		   1, 6, 4,11,11,13,13, 8,12, 1, 3, 4, 7,10,14, 7,10, 9,15, 5, 6, 0, 8,15, 0,14, 5, 2, 9, 3, 2,12},
		/* S8*/
		{ 13, 1, 2,15, 8,13, 4, 8, 6,10,15, 3,11, 7, 1, 4,10,12, 9, 5, 3, 6,14,11, 5, 0, 0,14,12, 9, 7, 2,
		   7, 2,11, 1, 4,14, 1, 7, 9, 4,12,10,14, 8, 2,13, 0,15, 6,12,10, 9,13, 0,15, 3, 3, 5, 5, 6, 8,11}
	};
 


	/**
	 * Key Permutation Table
	 */
	private static final byte keybyte[][] =  
	{  
		 /*  0*/  { 1, 6, 4, 7, 6, 2, 4, 7,  0, 1, 2, 5, 0, 4, 3, 3,
		             5, 7, 7, 0, 4, 3, 2, 5,  2, 3, 4, 6, 4, 0, 5, 3,
		             0, 6, 2, 3, 7, 2, 4, 7,  1, 2, 5, 1, 1, 7, 6, 3 },
		 /*  1*/  { 0, 5, 3, 6, 5, 1, 3, 6,  7, 0, 1, 4, 7, 3, 2, 2,
		             4, 6, 6, 7, 7, 2, 1, 4,  1, 2, 3, 5, 3, 7, 4, 2,
		             3, 5, 1, 2, 6, 1, 3, 6,  0, 1, 4, 0, 0, 6, 5, 2 },
		 /*  2*/  { 6, 3, 1, 4, 3, 7, 1, 4,  5, 6, 7, 2, 5, 1, 0, 0,
		             6, 4, 4, 5, 5, 0, 7, 2,  7, 0, 1, 3, 1, 5, 2, 0,
		             1, 3, 7, 0, 4, 3, 1, 4,  6, 7, 2, 6, 2, 4, 3, 0 },
		 /*  3*/  { 4, 1, 7, 6, 1, 5, 7, 2,  3, 4, 5, 0, 7, 7, 6, 6,
		             4, 2, 2, 3, 3, 6, 5, 0,  5, 6, 7, 1, 3, 3, 0, 6,
		             7, 1, 5, 2, 2, 1, 7, 2,  4, 5, 0, 4, 0, 2, 1, 6 },
		 /*  4*/  { 2, 7, 5, 4, 7, 3, 5, 0,  1, 2, 7, 6, 5, 5, 4, 4,
		             2, 0, 0, 1, 1, 4, 3, 6,  3, 4, 5, 7, 1, 1, 6, 4,
		             5, 3, 3, 0, 0, 7, 5, 0,  2, 3, 2, 2, 6, 0, 7, 4 },
		 /*  5*/  { 0, 5, 3, 2, 5, 1, 3, 6,  7, 0, 5, 4, 3, 7, 2, 2,
		             0, 6, 6, 7, 7, 6, 1, 4,  1, 2, 3, 5, 7, 7, 4, 2,
		             3, 1, 1, 6, 2, 5, 3, 6,  0, 1, 0, 0, 4, 6, 5, 2 },
		 /*  6*/  { 6, 7, 1, 0, 3, 7, 1, 4,  5, 6, 3, 2, 1, 5, 0, 0,
		             6, 4, 4, 5, 5, 4, 7, 2,  3, 0, 1, 3, 5, 5, 2, 0,
		             1, 7, 7, 4, 0, 3, 1, 4,  6, 7, 6, 2, 2, 4, 3, 0 },
		 /*  7*/  { 4, 5, 7, 6, 1, 5, 7, 2,  7, 4, 1, 0, 7, 3, 6, 6,
		             4, 2, 6, 3, 3, 2, 5, 0,  1, 6, 7, 1, 3, 3, 0, 2,
		             7, 5, 5, 2, 6, 1, 3, 2,  4, 5, 4, 0, 0, 2, 1, 6 },
		 /*  8*/  { 7, 4, 6, 5, 0, 4, 6, 1,  6, 3, 0, 7, 6, 2, 5, 5,
		             3, 1, 5, 2, 2, 1, 4, 7,  0, 5, 6, 0, 2, 2, 7, 1,
		             6, 4, 4, 1, 5, 0, 2, 1,  3, 4, 3, 7, 7, 1, 0, 5 },
		 /*  9*/  { 5, 2, 4, 3, 6, 2, 4, 7,  4, 1, 6, 5, 4, 0, 7, 3,
		             1, 7, 3, 0, 0, 7, 6, 5,  6, 3, 4, 2, 0, 0, 5, 7,
		             4, 2, 2, 7, 3, 6, 0, 7,  1, 2, 1, 5, 5, 3, 6, 3 },
		 /* 10*/   { 3, 0, 6, 1, 4, 0, 2, 5,  2, 7, 4, 7, 2, 6, 5, 1,
		             7, 5, 1, 6, 6, 5, 4, 3,  4, 1, 2, 0, 6, 6, 3, 5,
		             2, 0, 0, 5, 1, 4, 6, 5,  3, 0, 7, 3, 3, 1, 4, 1 },
		 /* 11*/   { 1, 6, 4, 7, 2, 6, 0, 3,  0, 5, 2, 5, 0, 4, 3, 7,
		             5, 7, 7, 4, 4, 3, 2, 1,  2, 7, 0, 6, 4, 4, 1, 3,
		             0, 6, 2, 3, 7, 2, 4, 3,  1, 6, 5, 1, 1, 7, 2, 3 },
		 /* 12*/   { 7, 4, 2, 5, 0, 4, 6, 1,  6, 7, 0, 3, 6, 2, 1, 5,
		             3, 5, 5, 6, 2, 1, 0, 7,  0, 5, 2, 4, 2, 2, 3, 1,
		             6, 4, 0, 1, 5, 0, 2, 1,  7, 4, 3, 7, 7, 5, 0, 1 },
		 /* 13*/   { 5, 2, 0, 3, 6, 6, 4, 7,  4, 5, 6, 1, 4, 0, 7, 7,
		             1, 3, 3, 4, 0, 7, 6, 5,  6, 3, 0, 2, 0, 0, 1, 7,
		             4, 2, 6, 7, 3, 6, 0, 3,  5, 2, 1, 5, 5, 3, 2, 7 },
		 /* 14*/   { 3, 0, 6, 1, 4, 4, 6, 5,  2, 3, 4, 7, 2, 6, 5, 5,
		             7, 1, 1, 2, 6, 5, 4, 7,  4, 1, 6, 0, 6, 2, 7, 5,
		             2, 0, 4, 5, 1, 4, 6, 1,  3, 0, 7, 3, 3, 1, 0, 5 },
		 /* 15*/   { 2, 7, 5, 0, 7, 3, 5, 4,  1, 2, 3, 6, 1, 5, 4, 4,
		             6, 0, 0, 1, 5, 4, 3, 6,  3, 0, 5, 7, 5, 1, 6, 4,
		             1, 7, 3, 4, 0, 3, 5, 0,  2, 3, 6, 2, 2, 0, 7, 4 }
	};

	/**
	 * Paired with keybyte row by row: for round j, entry n is the bit of key[keybyte[j][n]] that
	 * becomes bit n of that round's 48-bit subkey.
	 */
	private static final byte[][] keymask= 
	{
		{
		  0x40,0x20,0x40,0x10,(byte)0x80,(byte)0x80,(byte)0x80,(byte)0x80,(byte)0x40,(byte)0x80,0x20,0x40,
		  0x20,0x20,0x40,(byte)0x80,0x10, 0x40,0x20,(byte)0x80,0x10,0x20,0x40,(byte)0x80,
		  0x04,0x10,0x02,0x04,0x08,0x10,0x02,0x04,0x08,0x08,0x02,0x08,0x08,0x08,0x04,0x02,
		  0x02,0x10,0x08,0x04,0x08,0x04,0x02,0x02 
		},
		{
		  0x40,0x20,0x40,0x10,(byte)0x80,(byte)0x80,(byte)0x80,(byte)0x80,0x20,(byte)0x80,0x20,
		  0x40,0x10,0x20,0x40,(byte)0x80,0x10,0x40,0x20,0x40,(byte)0x80,0x20,0x40,(byte)0x80,
		  0x04,0x10,0x02,0x04,0x08,0x02,0x02,0x04,0x10,0x08,0x02,0x08,0x08,0x08,0x04,0x02,
		  0x02,0x10,0x08,0x04,0x08,0x04,0x02,0x02 
		},
		{
		  0x20,0x20,0x40,0x10,(byte)0x80,0x40,(byte)0x80,(byte)0x80,0x20,0x40,0x10,0x40,0x10,
		  0x20,0x40,(byte)0x80,(byte)0x80,0x40,0x20,0x40,(byte)0x80,0x20,0x20,(byte)0x80,
		  0x08,0x10,0x02,0x04,0x08,0x02,0x02,0x04,0x10,0x08,0x04,0x08,0x08,0x10,0x04,0x02,
		  0x04,0x02,0x08,0x08,0x10,0x04,0x02,0x02 
		},
		{
		  0x20,0x20,0x20,(byte)0x80,(byte)0x80,0x40,0x40,(byte)0x80,0x20,0x40,0x10,0x40,
		  (byte)0x80,0x10,0x20,0x40,(byte)0x80,0x40,0x20,0x40,(byte)0x80,0x10,0x20,
		  (byte)0x80,0x08,0x02,0x04,0x04,0x10,0x02,0x02,0x08,0x02,0x08,0x04,0x10,0x08,
		  0x10,0x08,0x02,0x04,0x02,0x08,0x08,0x10,0x04,0x02,0x04
		},
		{
		  0x20,0x10,0x20,(byte)0x80,0x40,0x40,0x40,(byte)0x80,0x20,0x40,(byte)0x80,
		  0x20,(byte)0x80,0x10,0x20,0x40,(byte)0x80,0x40,0x20,0x40,(byte)0x80,0x10,
		  0x20,0x40,0x08,0x02,0x04,0x08,0x10,0x02,0x04,0x08,0x02,0x10,0x04,
		  0x10,0x08,0x02,0x08,0x02,0x04,0x02,0x10,0x08,0x02,0x04,0x04,0x04
		},
		{
		  0x20,0x10,0x20,(byte)0x80,0x40,0x40,0x40,0x40,0x10,0x40,(byte)0x80,0x20,
		  (byte)0x80,(byte)0x80,0x20,0x40,(byte)0x80,0x20,0x10,0x20,0x40,(byte)0x80,
		  0x20,0x40,0x08,0x02,0x04,0x08,0x02,0x04,0x04,0x08,0x02,0x10,0x04,
		  0x02,0x10,0x02,0x08,0x04,0x04,0x02,0x10,0x08,0x02,0x08,0x04,0x04
		},
		{
		  0x10,(byte)0x80,0x20,(byte)0x80,0x40,0x20,0x40,0x40,0x10,0x20,(byte)0x80,
		  0x20,(byte)0x80,(byte)0x80,0x20,0x40,0x40,0x20,0x10,0x20,0x40,(byte)0x80,
		  0x10,0x40,0x10,0x02,0x04,0x08,0x02,0x04,0x04,0x08,0x02,0x02,0x08,0x02,
		  0x10,0x02,0x08,0x04,0x08,0x04,0x02,0x10,0x02,0x08,0x04,0x04
		},
		{
		  0x10,(byte)0x80,0x10,0x40,0x40,0x20,0x20,0x40,(byte)0x80,0x20,
		  (byte)0x80,0x20,0x40,(byte)0x80,0x10,0x20,0x40,0x20,(byte)0x80,
		  0x20,0x40,(byte)0x80,0x10,0x40,0x10,0x04,0x08,0x08,0x02,0x04,
		  0x04,0x10,0x04,0x02,0x08,0x02,0x02,0x02,0x10,0x04,0x08,0x04,
		  0x02,0x10,0x02,0x08,0x04,0x08
		},
		{
		  (byte)0x80,(byte)0x80,0x10,0x40,0x40,0x20,0x20,0x40,(byte)0x80,0x20,
		  (byte)0x80,0x10,0x40,(byte)0x80,0x10,0x20,0x40,0x20,(byte)0x80,0x20,
		  0x40,(byte)0x80,0x10,0x20,0x10,0x04,0x08,0x08,0x02,0x04,0x08,0x10,
		  0x04,0x02,0x08,0x02,0x02,0x02,0x10,0x04,0x08,0x04,0x02,0x02,
		  0x04,0x08,0x04,0x08
		},
		{
		  (byte)0x80,(byte)0x80,0x10,0x40,0x20,0x20,0x20,0x20,(byte)0x80,0x20,
		  0x40,0x10,0x40,(byte)0x80,(byte)0x80,0x20,0x40,0x10,(byte)0x80,0x20,
		  0x40,0x40,(byte)0x80,0x20,0x02,0x04,0x08,0x10,0x02,0x04,0x08,0x02,
		  0x04,0x02,0x08,0x04,0x02,0x04,0x10,0x08,0x08,0x04,0x02,0x02,0x04,
		  0x10,0x08,0x08
		},
		{
		  (byte)0x80,(byte)0x80,(byte)0x80,0x40,0x20,0x20,0x20,0x20,(byte)0x80,0x10,
		  0x40,(byte)0x80,0x40,0x40,(byte)0x80,0x20,0x20,0x10,(byte)0x80,0x10,
		  0x20,0x40,(byte)0x80,0x20,0x02,0x04,0x08,0x10,0x04,0x08,0x08,0x02,
		  0x04,0x02,0x08,0x04,0x02,0x04,0x02,0x08,0x10,0x04,0x04,0x02,
		  0x04,0x10,0x08,0x08
		},
		{
		  (byte)0x80,0x40,(byte)0x80,0x20,0x20,0x10,0x20,0x20,(byte)0x80,0x10,
		  0x40,(byte)0x80,0x40,0x40,(byte)0x80,0x10,0x20,(byte)0x80,0x40,0x10,
		  0x20,0x40,(byte)0x80,0x20,0x02,0x08,0x08,0x02,0x04,0x08,0x08,0x02,
		  0x04,0x04,0x10,0x04,0x04,0x04,0x02,0x08,0x10,0x08,0x04,0x02,
		  0x04,0x02,0x08,0x10
		},
		{
		  0x40,0x40,(byte)0x80,0x20,0x20,0x10,0x10,0x20,0x40,(byte)0x80,
		  0x40,(byte)0x80,0x20,0x40,(byte)0x80,0x10,0x20,(byte)0x80,
		  0x40,(byte)0x80,0x20,0x40,(byte)0x80,0x10,0x02,0x08,0x10,0x02,
		  0x04,0x08,0x10,0x02,0x08,0x04,0x10,0x04,0x04,0x04,0x02,0x08,
		  0x02,0x08,0x04,0x04,0x08,0x02,0x08,0x10
		},
		{
		  0x40,0x40,(byte)0x80,0x20,0x10,(byte)0x80,0x10,0x10,0x40,(byte)0x80,
		  0x20,(byte)0x80,0x20,0x40,0x40,(byte)0x80,0x20,(byte)0x80,0x40,
		  (byte)0x80,0x20,0x20,0x40,0x10,0x04,0x08,0x10,0x02,0x04,0x08,0x10,
		  0x04,0x08,0x04,0x02,0x08,0x04,0x08,0x02,0x10,0x02,0x08,0x04,
		  0x04,0x08,0x02,0x10,0x02
		},
		{
		  0x40,0x40,0x40,0x20,0x10,(byte)0x80,(byte)0x80,0x10,0x40,(byte)0x80,
		  0x20,0x40,0x20,0x20,0x40,(byte)0x80,0x10,(byte)0x80,0x40,
		  (byte)0x80,0x10,0x20,0x40,(byte)0x80,0x04,0x08,0x02,0x02,0x08,
		  0x10,0x02,0x04,0x08,0x04,0x02,0x08,0x04,0x08,0x04,0x10,
		  0x02,0x08,0x08,0x04,0x08,0x02,0x10,0x02
		},
		{
		  0x40,0x20,0x40,0x20,(byte)0x80,
		  (byte)0x80,(byte)0x80,0x10,
		  0x40,(byte)0x80,0x20,0x40,0x20,
		  0x20,0x40,(byte)0x80,0x10,(byte)0x80,
		  0x40,(byte)0x80,0x10,0x20,
		  0x40,(byte)0x80,0x04,
		  0x08,0x02,0x04,0x08,0x10,
		  0x02,0x04,0x08,0x08,
		  0x02,0x08,0x04,0x08,
		  0x04,0x10,0x02,0x10,0x08,
		  0x04,0x08,0x02,0x02,0x02 
	   }
	};

	public Des () {
		memset(c_uchKey, (byte)0x00, 0, c_uchKey.length);
		memset(c_uchIV, (byte)0x00, 0, c_uchIV.length);
		memset(c_uchKeyCV, (byte)0x00, 0, c_uchKeyCV.length);
	}

	/**
	 * Fills num bytes of to, starting at offset, with one value; an out-of-range offset or count
	 * fails with an index exception rather than being clipped.
	 */
	private static void memset (byte[] to, byte from, int offset, int num) {
		for (int loop=0; loop<num; loop++)
			to[loop + offset] = from;
	}

	/**
	 * Copies num bytes forward one at a time; it has no bounds clipping, and same-array copies are
	 * only used on regions that do not overlap.
	 */
	private static void memcpy (byte[] to, int tOffset, byte[] from, int fOffset, int num) {
		for (int loop=0; loop<num; loop++)
			to[loop + tOffset] = from[loop + fOffset];
	}
	
	//---------------------------------------------------------------------------
	//    init and final permutation of message
	private static void init_permute(byte[] p)
	{
		// Transposes the 8x8 bit matrix of the block: output byte k collects one bit position from
		// all eight input bytes, p[7] landing in the top bit and p[0] in the bottom. Odd bit
		// positions fill bytes 4..7 and even ones fill bytes 0..3, so j=7 goes to temp_p[4] and
		// j=6 to temp_p[0].
		int j,i;
	    byte temp;  
	    byte[] temp_p = new byte[8];
	    
	    for( j = 7; j >= 0; j--)
	    {   
			temp = 0;
			for (i = 7; i >= 0; i--)
			{
				temp <<= 1;
				temp = (byte)(temp | (((p[i] >> j) & 0x01) & 0x00FF));
			}

			if ((j & 0x01) == 1)
				temp_p[4+((7-j)>>1)] = temp;      
			else
				temp_p[(7-j)>>1] =  temp;
	    }
        // Results are built in temp_p and copied back only at the end, because every output byte
        // reads from all eight input bytes.
        memcpy(p, 0, temp_p, 0, 8);
	}


	/**
	 * Reverses init_permute: output byte j takes bit j from p[4], p[0], p[5], p[1], ..., p[7],
	 * p[3] in that order, most significant first. Tracing a bit at position c of byte b through
	 * both steps brings it back to position c of byte b.
	 */
	private static void inverse_permute(byte[] p)
	{
	    int j,i;
	    byte temp;  
	    byte[] temp_p = new byte[8];
	    
	    for( j = 0; j < 8; j++)
	    {    
	        temp = 0;
	        for (i = 0; i < 8; i++)
	        {
	            temp <<= 1;
	            if ((i & 0x01) == 1)
	                temp = (byte)(temp | (((p[i >> 1] >> j) & 0x01) & 0x00FF));
	            else
	                temp = (byte)(temp | (((p[(i >> 1) + 4] >> j) & 0x01) & 0x00FF));
	        }
	        
	        temp_p[j] = temp;
	    }
	    
        memcpy(p, 0, temp_p, 0, 8);
	}

    /**
     * Sixteen round subkeys, eight 6-bit values each; shared by all instances and rewritten by
     * every gen_key call, which is why the DES routines that call gen_key are synchronized on the
     * class.
     */
    private static byte[][] keylist1 = new byte[16][8];	
	/**
	 * Builds all sixteen round subkeys from key; keybyte only holds indexes 0..7, so only the
	 * first 8 bytes of key are read, even when a 24-byte array is passed.
	 */
	private static void gen_key(byte[] key)
	{
	    int i,j,t,cnt;
	    byte temp;

	    for(j = 0; j < 16; j++ )
	    {
	        cnt = 0;
	        for ( i = 0; i < 8; i++)
	        {
	            temp = 0;
	            // t runs from 2 so bit_mask supplies 0x20 down to 0x01, keeping each subkey byte
	            // in the range 0..63.
	            for (t = 2; t < 8; t++)
	            {
	                if ((key[keybyte[j][cnt]] & keymask[j][cnt]) != 0 )
	                	temp = (byte)(bit_mask[t] | temp);
	                cnt++;
	            }
	            
	            keylist1[j][i] = temp;
	        }
	    }
	}
	
	
	
	//******************************
	//*****[ Single Routine]*****
	//******************************/
	//determine sbox

	private static synchronized void DES_enc(byte[] msg, byte[] ikey, byte[] result)
	{
	    // e_s holds the eight 4-bit S-box outputs packed two per byte.
	    byte[] e_s = new byte[4];
	    int i, j, m, temp, cnt;
	    
	    // The message is copied into result before any work, so msg and result may be the same
	    // array, as the CBC and triple-DES callers rely on.
	    memcpy(result, 0, msg, 0, 8);
	    // Round keys must be generated before the rounds run; they overwrite the static keylist1,
	    // so this call and the rounds below must not interleave with another thread's call.
	    gen_key(ikey);
	    
	    init_permute(result);
	    
	    // Sixteen rounds: bytes 0..3 of result are the left half and 4..7 the right half.
	    for ( m = 0; m < 16; m++)
	    {
	        //expend message
	        cnt = 0;
	        // Each of the eight passes builds one 6-bit value from the right half, XORs in subkey
	        // byte i (also 0..63), so the S-box index stays in 0..63; even i writes the high
	        // nibble of e_s[i/2] and resets the byte, and the following odd i ORs in the low
	        // nibble.
	        for (i = 0; i < 8; i++)
	        {
	            temp = 0;
	            for (j = 2; j < 8; j++)
	            {
	                if ((result[ebyte[cnt]] & emask[cnt]) != 0 )
	                	temp = (byte)(bit_mask[j] | temp);
	                cnt++;
	            }
	            
	            //xor message with key
	            temp = (byte)((keylist1[m][i]) ^ temp);
	            
	            //found sbox index
	            if (i%2 != 0)
	                e_s[i/2] |= sbox[i][temp]&0x00FF;
	            else
	                e_s[i/2] = (byte)((sbox[i][temp]&0x00FF) << 4);
	        }
	    
	        //permutation
	        cnt = 0;
	        // Collects 32 bits from e_s through pbyte/pmask into four bytes, then for each byte
	        // sets left = old right and right = old left XOR the permuted bit.
	        for (i = 0; i < 4; i++)
	        {
	            temp = 0;
	            for (j = 0; j < 8; j++)
	            {
	                if ((e_s[pbyte[cnt]] & pmask[cnt]) != 0 )
	                	temp = (byte)(bit_mask[j] | temp);
	                cnt++;
	            }
	            // temp is int here and bit_mask[0] is negative as a byte, so the sign-extended
	            // value is cut back to a byte when stored.
	            temp = (byte)(result[i] ^ temp);
	            result[i] = result[i+4];
	            result[i+4] = (byte)temp;
	        }
	    }
	    
	    //exchange data
	    for (i = 0; i < 4; i++)
	    {
	        // The last round's left/right swap is undone before the final permutation.
	        temp = result[i];
	        result[i] = result[i+4];
	        result[i+4] = (byte)temp;
	    }
	    
	    //final permutation
	    inverse_permute(result);
	}

	/**
	 * Same rounds as DES_enc but applies the subkeys from 15 down to 0, which reverses DES_enc
	 * under the same key; result may alias msg because the message is copied first.
	 */
	private static synchronized void DES_dec(byte[] msg, byte[] ikey, byte[] result)
	{
	    byte[] e_s = new byte[4];
	    int i, j, m, temp, cnt;

	    gen_key(ikey);
	    
	    memcpy(result, 0, msg, 0, 8);
	    
	    init_permute(result);

	    for (m = 15; m >= 0; m--)
	    {
	        //expend message
	        cnt = 0;
	        for (i = 0; i < 8; i++)
	        {
	            temp = 0;
	            for (j = 2; j < 8; j++)
	            {
	                if ((result[ebyte[cnt]] & emask[cnt]) != 0 )
	                	temp = (byte)(bit_mask[j] | temp);
	                cnt++;
	            }
	            //xor message with key
	            temp = (byte)((keylist1[m][i]) ^ temp);
	            //found sbox index
	            if (i%2 != 0)
	                e_s[i/2] |= sbox[i][temp]&0x00FF;
	            else
	                e_s[i/2] = (byte)((sbox[i][temp]&0x00FF) << 4);
	        }
	    
	        //permutation
	        cnt = 0;
	        for (i = 0; i < 4; i++)
	        {
	            temp = 0;
	            for (j = 0; j < 8; j++)
	            {
	                if ((e_s[pbyte[cnt]] & pmask[cnt]) != 0 )
	                	temp = (byte)(bit_mask[j] | temp);
	                cnt++;
	            }
	            
	            temp = (byte)(result[i] ^ temp);
	            result[i] = result[i+4];
	            result[i+4] = (byte)temp;
	        }
	    }
	    
	    //exchange data
	    for (i = 0; i < 4; i++)
	    {
	        temp = result[i];
	        result[i] = result[i+4];
	        result[i+4] = (byte)temp;
	    }
	    
	    //final permutation
	    inverse_permute(result);
	}

	//******************************
	//*****[ Multi Routine]*******
	//******************************
	//Triple DES
	private static void Ddesenc(byte[] msg, byte[] key, byte[] result)
	{
	    // The 24-byte key is split into three 8-byte keys; for a single-length key stored as K K
	    // K, the first encrypt and the decrypt cancel, so the result equals single DES under K.
	    byte[] key1 = new byte[8];
	    byte[] key2 = new byte[8];
	    byte[] key3 = new byte[8];
	    
	    memcpy(key1, 0, key, 0, 8);
	    memcpy(key2, 0, key, 8, 8);
	    memcpy(key3, 0, key, 16, 8);    
	    
	    // Encrypt with the first key, decrypt with the second, encrypt with the third, all in
	    // place in result.
	    DES_enc (msg, key1, result);
	    DES_dec (result, key2, result);
	    DES_enc (result, key3, result);
	    
	    memset(key1, (byte)0x00, 0, 8);
	    memset(key2, (byte)0x00, 0, 8);
	    memset(key3, (byte)0x00, 0, 8);    
	}

	/**
	 * Reverses Ddesenc by running the inverse steps in reverse order: decrypt with the third key,
	 * encrypt with the second, decrypt with the first.
	 */
	private static void Ddesdec(byte[] msg, byte[] key, byte[] result)
	{
	    byte[] key1 = new byte[8];
	    byte[] key2 = new byte[8];
	    byte[] key3 = new byte[8];
	    
	    memcpy(key1, 0, key, 0, 8);
	    memcpy(key2, 0, key, 8, 8);
	    memcpy(key3, 0, key, 16, 8);    
	    
	    DES_dec (msg, key3, result);
	    DES_enc (result, key2, result);
	    DES_dec (result, key1, result);
	    
	    memset(key1, (byte)0x00, 0, 8);
	    memset(key2, (byte)0x00, 0, 8);
	    memset(key3, (byte)0x00, 0, 8);        
	}

	/**
	 * Processes len/8 whole blocks independently; any trailing partial block is left untouched in
	 * result. Each block is copied into a fresh buffer first, so msg and result may be the same
	 * array.
	 */
	private static void Encrypt_DDES_ECBn(byte[] msg, byte[] key, byte[] result, int len)
	{
	    int i;    
	    byte[] inputmsg;
	    
	    for (i = 0; i < len/8; i++)
	    {
			inputmsg = new byte[8];
	        memcpy (inputmsg, 0, msg, (8*i), 8);
	        Ddesenc (inputmsg, key, inputmsg);
	        memcpy (result, (8*i), inputmsg, 0, 8);
	    }
	}

	/**
	 * Block-by-block inverse of Encrypt_DDES_ECBn under the same key, with the same aliasing and
	 * partial-block behavior.
	 */
	private static void Decrypt_DDES_ECBn(byte[] msg, byte[] key, byte[] result, int len)
	{
	    int i;    
	    byte[] inputmsg;
	    
	    for (i = 0; i < len/8; i++)
	    {
			inputmsg = new byte[8];
	        memcpy (inputmsg, 0, msg, (8*i), 8);
	        Ddesdec (inputmsg, key, inputmsg);
	        memcpy (result, (8*i), inputmsg, 0, 8);
	    }
	}
	
	/**
	 * Single-DES CBC encryption; DES_enc reads only the first 8 bytes of key. msg is copied into a
	 * fixed scratch buffer first, so len must not exceed __MAXDATALEN and msg may alias result.
	 */
	private static void Encrypt_DES_CBCn(byte[] iv, byte[] msg, byte[] key, byte[] result, int len)
	{
	    byte[] message = new byte[__MAXDATALEN];
	    byte[] temp = new byte[8];    
	    int loop = len/8;
		int i;
	    int res = len%8;
	    
	    memcpy(temp, 0, iv, 0, 8);
	    
	    memcpy(message, 0, msg, 0, len);
	    // A partial last block is zero-padded and counted; for example len 10 gives res 2, six
	    // zero bytes, loop 2, and 16 bytes written to result, so result needs room for the padded
	    // length.
	    if (res != 0)
	    {
	        memset(message, (byte)0x00, len, 8-res);
	        loop++;
	    }
	        
	    // temp carries the chain: it starts as the IV, each plaintext block is XORed into it, and
	    // the encrypted value is both output and the next block's chaining input.
	    for (i = 0; i < loop; i++)
	    {
	        for( int j = 0; j < 8; j++)
                temp[j] = (byte)(temp[j] ^ (message[i*8+j]) & 0x00FF);
		    
	        DES_enc(temp, key, temp);
	        memcpy(result, (8*i), temp, 0, 8);
	    }
	    
	    // The final ciphertext block is written back into the caller's iv, so the next CBC call
	    // with the same array continues the chain.
	    memcpy(iv, 0, temp, 0, 8);
	}

	/**
	 * Same as Encrypt_DES_CBCn but each block goes through the 24-byte triple-DES of Ddesenc.
	 */
	private static void Encrypt_DDES_CBCn(byte[] iv, byte[] msg, byte[] key, byte[] result, int len)
	{

	    byte[] message = new byte[__MAXDATALEN];	    
	    byte[] temp = new byte[8];
	    int loop = len/8;
		int i;
	    int res = len%8;
	    
	    memcpy(temp, 0, iv, 0, 8);
	    
	    memcpy(message, 0, msg, 0, len);
	    if (res != 0)
	    {
	        memset(message, (byte)0x00, len, 8-res);
	        loop++;
	    }
	        
	    for (i = 0; i < loop; i++)
	    {
	        for( int j = 0; j < 8; j++)
	            temp[j] = (byte)(temp[j] ^ (message[i*8+j]) & 0x00FF);
		    
	        Ddesenc(temp, key, temp);
	        memcpy(result, (8*i), temp, 0, 8);
	    }
	    
	    memcpy(iv, 0, temp, 0, 8);
	}

	/**
	 * Single-DES CBC decryption over len/8 whole blocks, with no padding handling. msg must be a
	 * separate array from result, because the ciphertext block is re-read from msg after result
	 * has been written.
	 */
	private static void Decrypt_DES_CBCn(byte[] iv, byte[] msg, byte[] key, byte[] result, int len)
	{
	    byte[] temp = new byte[8];
	    int loop = len/8;
		int i;
	    
	    memcpy(temp, 0, iv, 0, 8);    
	    
	    for (i = 0; i < loop; i++)
	    {
	        // Each block is decrypted, XORed with the previous ciphertext block (the IV for the
	        // first), and then that block's own ciphertext becomes the chaining value.
	        byte[] tempMessage = new byte[8];
	        memcpy (tempMessage, 0, msg, (i*8), 8);
	        DES_dec (tempMessage, key, tempMessage);
	        memcpy (result, (i*8), tempMessage, 0, 8);
	        
	        for( int j = 0; j < 8; j++)
	        {
	    	    result[i*8+j] = (byte)(result[i*8+j] ^ temp[j]);
	        }
	        memcpy (temp, 0, msg, (i*8), 8);
	    }
	    
	    // The last ciphertext block becomes the new IV, mirroring the encrypt side.
	    memcpy(iv, 0, temp, 0, 8);
	}

	/**
	 * Triple-DES counterpart of Decrypt_DES_CBCn, with the same rule that msg and result must be
	 * different arrays.
	 */
	private static void Decrypt_DDES_CBCn(byte[] iv, byte[] msg, byte[] key, byte[] result, int len)
	{
	    byte[] temp = new byte[8];
	    int loop = len/8;
		int i;
	    
	    memcpy(temp, 0, iv, 0, 8);
	    
	    for (i = 0; i < loop; i++)
	    {
			byte[] tempMessage = new byte[8];
	        memcpy (tempMessage, 0, msg, (i*8), 8);
	        Ddesdec (tempMessage, key, tempMessage);
	        memcpy (result, (i*8), tempMessage, 0, 8);
	        
	        for( int j = 0; j < 8; j++)
	        {
	    	    result[i*8+j] = (byte)(result[i*8+j] ^ temp[j]);
	        }
	        memcpy(temp, 0, msg, (i*8), 8);
	    }
	    memcpy(iv, 0, temp, 0, 8);
	}



	//******************************
	//*****[ KEK ]*****
	//******************************
	private void calculateKEK(byte[] uchKEK)
	{
		int i;
		// The key-encryption key is the XOR of three 24-byte arrays.
		byte[] KEK1 = {   0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
						0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
						0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		// The second and third arrays come from the internal generator started from fixed seeds,
		// so every call on any instance yields the same KEK, which lets decryptWithKEK reverse
		// encryptWithKEK.
		byte[] KEK2 = new byte[__TRIPLE_LENGTH];
		randomise(30194);
		for (i = 0; i < __TRIPLE_LENGTH; i++) 
			KEK2[i] = (byte)random(256);

		byte[] KEK3 = new byte[__TRIPLE_LENGTH];
		randomise(43053);
		for (i = 0; i < __TRIPLE_LENGTH; i++) 
			KEK3[i] = (byte)random(256);

		for (i = 0; i < __TRIPLE_LENGTH; i++) 
			uchKEK[i] = (byte)(KEK1[i] ^ KEK2[i] ^ KEK3[i]);

		// All three parts are wiped before returning; only uchKEK keeps the combined value, and
		// the callers wipe that too.
		memset(KEK1, (byte)0x00, 0, KEK1.length);
		memset(KEK2, (byte)0x00, 0, KEK2.length);
		memset(KEK3, (byte)0x00, 0, KEK3.length);
	}

	//******************************
	//*****[ Internal Random ]*****
	//******************************
	private long uSeed = 0;
	/**
	 * Generator state for calculateKEK; uSeed and uRandom are per instance and reset by each
	 * randomise call.
	 */
	private long uRandom = 0;
	/**
	 * A zero seed falls back to the current time; any other seed gives a repeatable sequence.
	 */
	private void randomise(long uInitSeed)
	{
		if(0 != uInitSeed) 
			uSeed = uInitSeed;
		else 
			uSeed = System.currentTimeMillis();
		// Shifting left then unsigned-right by 32 keeps only the low 32 bits, so uRandom is always
		// in 0..2^32-1.
		uRandom = (uSeed * (uSeed + 37929)) << 32;
		uRandom = (uRandom >>> 32);
	}

	/**
	 * Advances the state and returns a value in 0..iMax-1; uRandom stays non-negative, so the
	 * remainder cannot be negative. iMax must be positive.
	 */
	private int random(int iMax)
	{
		// Multiplication may overflow the long; only the low 32 bits are kept by the next two
		// lines.
		uRandom += (uSeed * uRandom * 0x75 + 51281);
		uRandom = (uRandom << 32);
		uRandom = (uRandom >>> 32);

		// When the state leaves remainder 1 modulo 5 the generator reseeds itself from seed plus
		// state, so the sequence depends on this branch as well as on the seed.
		if(uRandom % 5 == 1) 
			randomise(uSeed + uRandom);

		return (int) (uRandom % iMax);
	}

	//******************************
	//*****[ Data Handling ]*****
	//******************************
	private byte[] c_uchIV = new byte[__SINGLE_LENGTH];
	/**
	 * Always holds 24 bytes in expanded form; 8- and 16-byte keys are widened by the setters so
	 * the triple-DES routines can read it unconditionally.
	 */
	private byte[] c_uchKey = new byte[__TRIPLE_LENGTH];
	/**
	 * Check value of c_uchKey, recomputed by calculateCV whenever the key is set or generated.
	 */
	private byte[] c_uchKeyCV = new byte[__SINGLE_LENGTH];
	/**
	 * Source of the random bytes for generateData and generateKey.
	 */
	private final SecureRandom c_secureRandom = new SecureRandom();

	/**
	 * Encrypts one zero block under the current 24-byte key with a zero IV into c_uchKeyCV; with
	 * one block and a zero IV this equals a plain triple-DES encryption of the zero block.
	 */
	private void calculateCV()
	{
		byte[] BZ = new byte[__SINGLE_LENGTH];
		memset(BZ, (byte)0x00, 0, BZ.length);

		byte[] IV = new byte[__SINGLE_LENGTH];
		memset(IV, (byte)0x00, 0, IV.length);

		Encrypt_DDES_CBCn(IV, BZ, c_uchKey, c_uchKeyCV, BZ.length);
	}

	/** 
	 * Check and verify the input Hexadecimal string. 
	 * Its chars should be possible to stand for a hex; lower case letters are converted to upper case in place.
	 * @param uchHexBuf  The hexadecimal buffer will be checked.
	 * @param iLen  The length of the checking hexadecimal string.
	 * @return If the hexadecimal buffer passed the test, return ERROR_OK,
	 * otherwise ERROR_INVALID_HEX: there are mistakes in the hexadecimal buffer.
	 */
	private int verifyHex(byte[] uchHexBuf, int iLen)
	{
		// Bytes above 0x7F are negative in Java and so fall below '0' and are rejected; lower-case
		// a..f are turned into A..F in the given buffer.
		for (int i = 0; i < iLen; i++) 
		{
			if (uchHexBuf[i] >= (byte)'a' && uchHexBuf[i] <= (byte)'f') 
				uchHexBuf[i] = (byte)(uchHexBuf[i] - 0x20);
			else if (uchHexBuf[i] > (byte)'9' || uchHexBuf[i] < (byte)'0') 
				if (uchHexBuf[i] > (byte)'F' || uchHexBuf[i] < (byte)'A') 
					return ERROR_INVALID_HEX;
		}

		return ERROR_OK;
	}

	/** 
	 * Convert Hexadecimal string into Binary.
	 * For example, the hex chars '3','4' (0x33, 0x34) become the byte 0x34.
	 * Returns twice iBinLen, or ERROR_INVALID_HEX when the input is not valid hex.
	 * */
	private int hexToByte(byte[] uchHexBuf, byte[] uchBinBuf, int iBinLen)
	{
		// Works on a copy, so the lower-case fix-up done by verifyHex never touches the caller's
		// buffer, which must hold at least 2*iBinLen bytes.
		byte[] uchBuf = new byte[iBinLen<<1];
		memcpy(uchBuf, 0, uchHexBuf, 0, iBinLen<<1);
		int iError = verifyHex(uchBuf, iBinLen<<1);
		if (iError == ERROR_OK)
		{
			for (int i = 0; i < iBinLen; i++)
			{
				// Subtracting 0x30 maps '0'..'9' to 0..9, and the extra 7 maps 'A'..'F' to 10..15;
				// for "3A", '3' gives 0x30 as the high nibble and 'A' gives 0x41-0x30-7 = 10, so
				// the byte is 0x3A.
				int highNibble = (uchBuf[i<<1] - 0x30 - (uchBuf[i<<1] > '9' ? 0x07 : 0x00)) << 4;
				uchBinBuf[i] = (byte)(highNibble + uchBuf[(i<<1)+1] - 0x30 - 
						(uchBuf[(i<<1)+1] > '9' ? 0x07 : 0x00));
			}
		}

		return (iError >= 0 ? iBinLen<<1 : iError);
	}

	/**
	 * Writes two upper-case hex chars per byte into uchHexBuf, which needs 2*iBinLen bytes; for
	 * 0xB2, y is 11 and becomes 0x30+11+7 = 'B', and x is 2 and becomes '2'.
	 */
	private void byteToHex(byte[] uchHexBuf, byte[] uchBinBuf, int iBinLen)
	{
		for (int i = 0; i < iBinLen; i++)
		{
			int x = (uchBinBuf[i]&0xFF) % 16;
			int y = (uchBinBuf[i]&0xFF) / 16;
			uchHexBuf[i << 1] = (byte)((0x30 + y + (y > 9 ? 7 : 0)));
			uchHexBuf[(i << 1) + 1] = (byte)(0x30 + x + (x > 9 ? 7 : 0));
		}
	}


	/**
	 * Reads exactly 16 hex chars; returns 16 on success or ERROR_INVALID_HEX, in which case the IV
	 * may already be partly overwritten.
	 */
	public int setIVInHex(byte[] uchIV)
	{
		return hexToByte(uchIV, c_uchIV, c_uchIV.length);
	}

	/**
	 * Copies exactly 8 bytes regardless of the array given and returns 8.
	 */
	public int setIVInBinary(byte[] uchIV)
	{
		memcpy(c_uchIV, 0, uchIV, 0, c_uchIV.length);
		return c_uchIV.length;
	}

	/**
	 * Takes an even hex length up to twice __MAXDATALEN; a bad length leaves the current data
	 * untouched, while a bad hex char clears the data buffer.
	 */
	public int setDataInHex(byte[] uchData, int iLen)
	{
		int iError = ERROR_OK;
		if (iLen % 2 != 0 || iLen <= 0 || iLen > 2 * __MAXDATALEN) 
			iError = ERROR_INVALID_HEXLENGTH;
		else
		{
			// Rounds the byte count up to a whole number of 8-byte blocks; for example 20 hex
			// chars are 10 bytes and give a 16-byte buffer, the tail staying zero.
			c_iDataLen = ((iLen / 2) / __BLOCK_SIZE) * __BLOCK_SIZE + ((iLen / 2) % __BLOCK_SIZE == 0 ? 0 : __BLOCK_SIZE);
	        c_uchData = new byte[c_iDataLen];
			
	        memset(c_uchData, (byte)0x00, 0, c_iDataLen);
	        
	        iError = hexToByte(uchData, c_uchData, iLen / 2);
	        if (iError < 0) 
			{
				c_uchData = null;
				c_iDataLen = 0;
			}
		}

		return iError;
	}

	/**
	 * Returns iLen on success or ERROR_INVALID_DATALENGTH; a rejected length leaves the current
	 * data untouched.
	 */
	public int setDataInBinary(byte[] uchData, int iLen)
	{
		if (iLen <= 0 || iLen > __MAXDATALEN) 
			iLen = ERROR_INVALID_DATALENGTH;
		else 
		{
	        // Same rounding to whole blocks as setDataInHex; 13 bytes give a 16-byte buffer with
	        // three zero bytes at the end.
	        c_iDataLen = (iLen / __BLOCK_SIZE) * __BLOCK_SIZE + (iLen % __BLOCK_SIZE == 0 ? 0 : __BLOCK_SIZE);
	        c_uchData = new byte[c_iDataLen];
			
	        memset(c_uchData, (byte)0x00, 0, c_iDataLen);
			
			memcpy(c_uchData, 0, uchData, 0, iLen);
		}

		return iLen;
	}

	/**
	 * Accepts 16, 32 or 48 hex chars; on success returns the hex length and recomputes the check
	 * value, while an invalid char leaves the stored key and check value unchanged.
	 */
	public int setKeyInHex(byte[] uchKey, int iLen)
	{
		int iError;
		if (iLen % 2 != 0) 
			iError = ERROR_INVALID_HEXLENGTH;
		else
		{
			int iBinLen = iLen / 2;
			if (iBinLen != __SINGLE_LENGTH && iBinLen != __DOUBLE_LENGTH && iBinLen != __TRIPLE_LENGTH) 
			{
				iError = ERROR_INVALID_KEYLENGTH;
			}
			else 
			{
				byte[] uchTempKey = new byte[__TRIPLE_LENGTH];
				iError = hexToByte(uchKey, uchTempKey, iBinLen);
				if (iError >= 0)
				{
					// Expansion: the first 8 bytes are copied to offset 16 for 8- and 16-byte
					// keys, and also to offset 8 for an 8-byte key, so K becomes K K K and K1 K2
					// becomes K1 K2 K1.
					memcpy(c_uchKey, 0, uchTempKey, 0, iBinLen);
			        if (iBinLen < __TRIPLE_LENGTH) 
					{
						memcpy(c_uchKey, __SINGLE_LENGTH << 1, c_uchKey, 0, __SINGLE_LENGTH);
						if (iBinLen < __DOUBLE_LENGTH) 
                        	memcpy(c_uchKey, __SINGLE_LENGTH, c_uchKey, 0, __SINGLE_LENGTH);
					}
					calculateCV();
				}
			}
		}

		return iError;
	}

	/**
	 * Binary counterpart of setKeyInHex: same lengths and same expansion, returning the byte
	 * length or ERROR_INVALID_KEYLENGTH.
	 */
	public int setKeyInBinary(byte[] uchKey, int iLen)
	{
		int iError = ERROR_OK;
		if (iLen != __SINGLE_LENGTH && iLen != __DOUBLE_LENGTH && iLen != __TRIPLE_LENGTH) 
			iError = ERROR_INVALID_KEYLENGTH;
		else 
		{
			memcpy(c_uchKey, 0, uchKey, 0, iLen);
	        if (iLen < __TRIPLE_LENGTH) 
			{
				memcpy(c_uchKey, __SINGLE_LENGTH << 1, c_uchKey, 0, __SINGLE_LENGTH);
				if (iLen < __DOUBLE_LENGTH) 
                	memcpy(c_uchKey, __SINGLE_LENGTH, c_uchKey, 0, __SINGLE_LENGTH);
			}
			calculateCV();

			iError = iLen;
		}

		return iError;
	}

	/**
	 * Replaces the data buffer with random bytes, rounded up to whole blocks and capped at
	 * __MAXDATALEN; a length of zero or less leaves no data and returns 0.
	 */
	public int generateData(int iLen)
	{
		c_uchData = null;
		if (iLen > 0)  
		{
			c_iDataLen = (iLen / __BLOCK_SIZE) * __BLOCK_SIZE + (iLen % __BLOCK_SIZE == 0 ? 0 : __BLOCK_SIZE);
			if (c_iDataLen > __MAXDATALEN) 
				c_iDataLen = __MAXDATALEN;
			c_uchData = new byte[c_iDataLen];
			
			// The random bytes are then CBC-encrypted in place with a fixed-filled IV, using the
			// data buffer as message, result and key. Each DES_enc call reads its key from the
			// first 8 bytes of the buffer at that moment, which the first block has already
			// overwritten.
			c_secureRandom.nextBytes(c_uchData);

			byte[] uchIV = new byte[__SINGLE_LENGTH];
			memset(uchIV, (byte)0x39, 0, uchIV.length);

			Encrypt_DES_CBCn(uchIV, c_uchData, c_uchData, c_uchData, c_iDataLen);
		}
		else 
			c_iDataLen = 0;

		return c_iDataLen;
	}

	/**
	 * Maps each generated byte to 'A'..'Z' by its value modulo 26; 0xFF gives 255 % 26 = 21, that
	 * is 'V'. The output length is the rounded block length, so 5 gives 8 letters.
	 */
	public int generateAlphaData(int iLen)
	{
		generateData(iLen);

		for (int i = 0; i < c_iDataLen; i++)
		{
			byte iModVal26 = (byte)((c_uchData[i] & 0xFF) % 26);
			c_uchData[i] = (byte)(iModVal26 + 0x41);
		}

		return c_iDataLen;
	}

	/**
	 * Maps each generated byte to '0'..'9' by its value modulo 10, with the same block rounding of
	 * the length.
	 */
	public int generateNumericData(int iLen)
	{
		generateData(iLen);

		for (int i = 0; i < c_iDataLen; i++) {
			byte iModVal10 = (byte)((c_uchData[i] & 0xFF) % 10);
			c_uchData[i] = (byte)(iModVal10 + 0x30);
		}

		return c_iDataLen;
	}

	/**
	 * Maps each generated byte to one of the first iBase symbols of 0..9 followed by A..Z; a base
	 * outside 1..36 falls back to 36.
	 */
	public int generateAlphaNumericData(int iBase, int iLen)
	{
		generateData(iLen);
		int iBaseCnt = iBase;

		if (iBaseCnt <= 0 || iBaseCnt > 36) 
			iBaseCnt = 36;

		for (int i = 0; i < c_iDataLen; i++) 
		{
			byte iBaseVal = (byte)((c_uchData[i] & 0xFF) % iBaseCnt);
			// Values 10 and up are offset from '7' (0x37), so 10 becomes 0x41 'A'; base 16 thus
			// yields upper-case hex digits.
			c_uchData[i] = (byte)(iBaseVal + (iBaseVal < 10 ? '0' : '7'));
		}

		return c_iDataLen;
	}

	/**
	 * Builds a random key of 8, 16 or 24 bytes, scrambles it, expands it to 24 bytes and
	 * recomputes the check value; returns iLen or ERROR_INVALID_KEYLENGTH.
	 */
	public int generateKey(int iLen)
	{
		if (iLen != __SINGLE_LENGTH && iLen != __DOUBLE_LENGTH && iLen != __TRIPLE_LENGTH) 
		{
			return ERROR_INVALID_KEYLENGTH;
		}
		else 
		{
			byte[] uchRandom = new byte[iLen];
			c_secureRandom.nextBytes(uchRandom);
			memcpy(c_uchKey, 0, uchRandom, 0, iLen);
			// The temporary random buffer is wiped once its bytes have been copied into the key.
			memset(uchRandom, (byte)0x00, 0, uchRandom.length);

			byte[] uchIV = new byte[__SINGLE_LENGTH];
			memset(uchIV, (byte)0xB2, 0, uchIV.length);

			// CBC-encrypts the new key bytes in place with a fixed-filled IV; each block is
			// encrypted under the first 8 key bytes as they stand at that point, which the first
			// block has already replaced.
			Encrypt_DES_CBCn(uchIV, c_uchKey, c_uchKey, c_uchKey, iLen);
			// Expansion runs after the in-place encryption so the copied halves match the final
			// bytes.
			if (iLen < __TRIPLE_LENGTH) 
			{
				memcpy(c_uchKey, __SINGLE_LENGTH << 1, c_uchKey, 0, __SINGLE_LENGTH);
				if (iLen < __DOUBLE_LENGTH) 
                	memcpy(c_uchKey, __SINGLE_LENGTH, c_uchKey, 0, __SINGLE_LENGTH);
			}

			calculateCV();

			return iLen;
		}
	}

	/**
	 * Writes as many hex chars as fit in iLen (at most the whole buffer) but always returns the
	 * full hex length, twice c_iDataLen, so a caller can detect a shortened copy.
	 */
	public int getDataInHex(byte[] uchData, int iLen)
	{
		int iError;
		if (iLen % 2 != 0 || iLen <= 0) 
			iError = ERROR_INVALID_HEXLENGTH;
		else if (c_uchData == null || c_iDataLen <= 0) 
			iError = ERROR_NO_DATA_AVAILABLE;
		else 
		{
			int byteCount = (c_iDataLen >= (iLen / 2)) ? iLen / 2 : c_iDataLen;
			byteToHex(uchData, c_uchData, byteCount);
			iError = c_iDataLen << 1;
		}

		return iError;
	}

	/**
	 * Copies at most iLen bytes but returns the full data length.
	 */
	public int getDataInBinary(byte[] uchData, int iLen)
	{
		int iError;
		if (iLen <= 0) 
			iError = ERROR_INVALID_DATALENGTH;
		else if (c_uchData == null || c_iDataLen <= 0) 
			iError = ERROR_NO_DATA_AVAILABLE;
		else 
		{
			int copyLen = c_iDataLen >= iLen ? iLen : c_iDataLen;
			memcpy(uchData, 0, c_uchData, 0, copyLen);
			iError = c_iDataLen;
		}

		return iError;
	}

	/**
	 * Returns the first iLen/2 bytes of the expanded key as hex, so asking for 16 chars after
	 * setting a 16-byte key gives only its first half; iLen is returned on success.
	 */
	public int getKeyInHex(byte[] uchKey, int iLen)
	{
		int iError = iLen;
		if (iLen % 2 != 0) 
			iError = ERROR_INVALID_HEXLENGTH;
		else 
		{
			int iBinLen = iLen / 2;
			if (iBinLen != __SINGLE_LENGTH && iBinLen != __DOUBLE_LENGTH && iBinLen != __TRIPLE_LENGTH) 
				iError = ERROR_INVALID_KEYLENGTH;
			else 
				byteToHex(uchKey, c_uchKey, iBinLen);
		}

		return iError;
	}

	/**
	 * Copies the first iLen bytes of the expanded 24-byte key and returns iLen.
	 */
	public int getKeyInBinary(byte[] uchKey, int iLen)
	{
		int iError = iLen;
		if (iLen != __SINGLE_LENGTH && iLen != __DOUBLE_LENGTH && iLen != __TRIPLE_LENGTH) 
			iError = ERROR_INVALID_KEYLENGTH;
		else
			memcpy(uchKey, 0, c_uchKey, 0, iLen);

		return iError;
	}

	/**
	 * Any even length from 0 to 16 is accepted; 0 writes nothing and returns 0.
	 */
	public int getKeyCVInHex(byte[] uchCV, int iLen)
	{
		int iError = iLen;
		if (iLen % 2 != 0 || iLen < 0 || iLen > __SINGLE_LENGTH << 1) 
			iError = ERROR_INVALID_CVLENGTH;
		else
			byteToHex(uchCV, c_uchKeyCV, iLen / 2);

		return iError;
	}

	/**
	 * Copies the first iLen bytes (0 to 8) of the check value and returns iLen.
	 */
	public int getKeyCVInBinary(byte[] uchCV, int iLen)
	{
		int iError = iLen;
		if (iLen < 0 || iLen > __SINGLE_LENGTH) 
			iError = ERROR_INVALID_CVLENGTH;
		else
			memcpy(uchCV, 0, c_uchKeyCV, 0, iLen);

		return iError;
	}

	//******************************
	//*****[ Encrypt/Decrypt ]*****
	//******************************	
	/** Encrypt data with the built-in KEK.
	 * The KEK is built from three 24-byte arrays, KEK1, KEK2 and KEK3, combined by XOR.
	 */
	public void encryptWithKEK()
	{
		// Runs only when data is loaded; the buffer length is always a multiple of 8, so every
		// byte is encrypted in place with triple-DES ECB under the KEK.
		if (c_iDataLen >= __BLOCK_SIZE) 
		{
			byte[] uchKEK = new byte[__TRIPLE_LENGTH];
			calculateKEK(uchKEK);
	        
			Encrypt_DDES_ECBn(c_uchData, uchKEK, c_uchData, c_iDataLen);
			
			memset(uchKEK, (byte)0x00, 0, uchKEK.length);
		}
	}

	/** Decrypt data with the built-in KEK.
	 * The KEK is built from three 24-byte arrays, KEK1, KEK2 and KEK3, combined by XOR.
	 */
	public void decryptWithKEK()
	{
		// Reverses encryptWithKEK in place; both rebuild the same KEK, so the pair round-trips.
		if (c_iDataLen >= __BLOCK_SIZE) 
		{
			byte[] uchKEK = new byte[__TRIPLE_LENGTH];
			calculateKEK(uchKEK);
	        
			Decrypt_DDES_ECBn(c_uchData, uchKEK, c_uchData, c_iDataLen);
			
			memset(uchKEK, (byte)0x00, 0, uchKEK.length);
		}
	}

	/** Encrypt data with 'ECB mode'。    */
	public void encrypt_ECB()
	{
		if (c_iDataLen >= __BLOCK_SIZE) 
			Encrypt_DDES_ECBn(c_uchData, c_uchKey, c_uchData, c_iDataLen);
	}

	/** Encrypt data with 'CBC mode'。    */
	public void encrypt_CBC()
	{
		// Encrypts in place with triple-DES CBC; c_uchIV is left holding the last ciphertext
		// block, so set the IV again before a decrypt_CBC of the same data or the first block
		// comes out wrong.
		if (c_iDataLen >= __BLOCK_SIZE)  
			Encrypt_DDES_CBCn(c_uchIV, c_uchData, c_uchKey, c_uchData, c_iDataLen);
	}

	/** Decrypt data with 'ECB mode'。    */
	public void decrypt_ECB()
	{
		// Triple-DES ECB decryption in place with the stored key.
		if (c_iDataLen >= __BLOCK_SIZE) 
			Decrypt_DDES_ECBn(c_uchData, c_uchKey, c_uchData, c_iDataLen);
	}

	/** Decrypt data with 'CBC mode'。    */
	public void decrypt_CBC()
	{
		// Also updates c_uchIV to the last ciphertext block, like encrypt_CBC.
		if (c_iDataLen >= __BLOCK_SIZE)  {
			byte[] uchData = new byte[c_iDataLen];
			// Decrypt_DDES_CBCn re-reads ciphertext after writing output, so it is given a copy
			// rather than c_uchData itself.
			memcpy(uchData, 0, c_uchData, 0, c_iDataLen);
			Decrypt_DDES_CBCn(c_uchIV, uchData, c_uchKey, c_uchData, c_iDataLen);
		}
	}

	//******************************
	//***[ MAC Calculation ]***
	//******************************
	/** Calculate MAC (message authentication code).
	 * Encrypt all but the last 8byte block with single DES in CBC mode;
	 * encrypt the last 8byte block with triple DES in CBC mode, chained to the previous result.
	 * The result is moved into the first 8byte block of the data buffer and can be checked by verifyMACInHex or verifyMACInBinary.
	 */
	public void calculateMAC()
	{
		// The zero IV also carries the chaining value from the single-DES pass into the final
		// triple-DES block, because the CBC routines write their last block back into it.
		byte[] uchIV = new byte[__SINGLE_LENGTH];
		memset(uchIV, (byte)0x00, 0, uchIV.length);
        
		// Three cases: more than one block runs the mixed chain below, exactly one block is
		// triple-DES encrypted alone, and no data leaves everything untouched.
		if (c_iDataLen > __SINGLE_LENGTH) 
		{
			// Only the first len-8 bytes are encrypted, under the first 8 key bytes, overwriting
			// them in place; the last plaintext block is left intact for the next step.
			Encrypt_DES_CBCn(uchIV, c_uchData, c_uchKey, c_uchData, c_iDataLen - __SINGLE_LENGTH);
			
			byte[] ptr = new byte[__SINGLE_LENGTH];
			// For 24 bytes of data, blocks 0 and 1 go through single DES, then block 2 is
			// triple-DES encrypted chained to block 1's ciphertext, and the 8-byte MAC lands in
			// bytes 0..7.
			memcpy(ptr, 0, c_uchData, c_iDataLen - __SINGLE_LENGTH, __SINGLE_LENGTH);
			Encrypt_DDES_CBCn(uchIV, ptr, c_uchKey, c_uchData, __SINGLE_LENGTH);
			// Bytes after the MAC are zeroed and the length drops to 8, so the data buffer now
			// holds only the MAC and a second call would compute a MAC of the MAC.
			memset(c_uchData, (byte)0x00, __SINGLE_LENGTH, c_iDataLen - __SINGLE_LENGTH);
	        
			c_iDataLen = __SINGLE_LENGTH;
		}
		else if (c_iDataLen == __SINGLE_LENGTH) 
		{
			// With a single block the MAC is the triple-DES CBC encryption of that block under a
			// zero IV.
			Encrypt_DDES_CBCn(uchIV, c_uchData, c_uchKey, c_uchData, c_iDataLen);
		}
	}

	/** Verify the input Hexadecimal string with calculated MAC-code.
	 *  @param uchMAC  A hexadecimal string to be verified.
	 *  @param iLen  Length of 'uchMAC', not larger than twice of __SINGLE_LENGTH.
	 *  @return Verification result. ERROR_OK for same, ERROR_MAC_DOES_NOT_MATCH for mistaken. */
	public int verifyMACInHex(byte[] uchMAC, int iLen)
	{
		int iError;
		if (iLen < 0 || iLen > __SINGLE_LENGTH << 1) 
			iError = ERROR_INVALID_MACLENGTH;
		else 
		{
			// The expected value is copied so verifyHex's upper-casing does not alter the caller's
			// array.
			byte[] uchExpectedMAC = new byte[__SINGLE_LENGTH << 1];
			memcpy(uchExpectedMAC, 0, uchMAC, 0, iLen);
			iError = verifyHex(uchExpectedMAC, iLen);
			if (iError == ERROR_OK) 
			{
				// Computing the MAC replaces the data buffer, so each verify call consumes the
				// loaded data.
				calculateMAC();
				byte[] uchTrueMAC = new byte[__SINGLE_LENGTH << 1];
				byteToHex(uchTrueMAC, c_uchData, __SINGLE_LENGTH);
				// Only the first iLen hex chars are compared, so a shorter input checks a prefix
				// of the MAC and a length of 0 always matches.
				String mac1 = new String(uchExpectedMAC, 0, iLen);
				String mac2 = new String(uchTrueMAC, 0, iLen);
				if (mac1.equalsIgnoreCase(mac2) == false)
					iError = ERROR_MAC_DOES_NOT_MATCH;
			}
		}

		return iError;
	}

	/** Verify the input binary string with calculated MAC-code.
	 *  @param uchMAC  A binary string to be verified.
	 *  @param iLen  Length of 'uchMAC', ranges from 0 to __SINGLE_LENGTH.
	 *  @return Verification result. ERROR_OK for same, ERROR_MAC_DOES_NOT_MATCH for mistaken. */
	public int verifyMACInBinary(byte[] uchMAC, int iLen)
	{
		// Compares the first iLen bytes (0 to 8) of a freshly computed MAC; like the hex version
		// it replaces the data buffer with the MAC first.
		if (iLen < 0 || iLen > __SINGLE_LENGTH) 
			return ERROR_INVALID_MACLENGTH;

		calculateMAC();
        
		for (int loop = 0; loop < iLen; loop++) {
			if (c_uchData[loop] != uchMAC[loop]) 
			{
				return ERROR_MAC_DOES_NOT_MATCH;
			}
		}

		return ERROR_OK;
	}
    
	/**
	 * Block size for padding and rounding of the data buffer.
	 */
	private static final int __BLOCK_SIZE = 8;         /* DES packet size */
	private static final int __SINGLE_LENGTH = 8;      /* single des key = 64 bit[8 bytes]*/
	private static final int __DOUBLE_LENGTH = 16;     /* double des key = 128 bit[16 bytes]*/
	private static final int __TRIPLE_LENGTH = 24;     /* triple des key = 192 bit[24 bytes]*/
	/**
	 * Upper bound for loaded and generated data and the size of the CBC encrypt scratch buffer.
	 */
	private static final int __MAXDATALEN = 1280;      /*  max input buffer */

	/**
	 * The working buffer that every encrypt, decrypt and MAC call rewrites in place; null until
	 * data is set or generated.
	 */
	private byte[] c_uchData = null;
	/**
	 * Always a whole number of blocks when set by the setters or generators, and 8 after a MAC
	 * over longer data.
	 */
	private int c_iDataLen = 0;
}

/**
 * 
 * =======================================================
 * 
 * Provides BASE64 decoding
 * 
 * =======================================================
 */
public final class Base64Decoder 
{
	private static byte [] encodeTable = new byte[64];
	private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	static
	{
		// Initialize the encode table
		for (int i = 0; i < 64; i++)
			encodeTable[i] = (byte) alphabet.charAt(i);
	}
	
	private	Base64Decoder( )
	{
		/* do nothing */
	}		
	//---------------------------------------------------------------
	/**
	 * Decodes a BASE64 string; decoding stops at the first character
	 * outside the alphabet.
	 */
	public static String decode( String strEncodeString )
	{
		// Counts trailing padding: "TWE=" gives 1 and "TQ==" gives 2.
		int nJunkPadding = 0;
		if(strEncodeString.endsWith("="))
		    nJunkPadding++;
		if(strEncodeString.endsWith("=="))
		    nJunkPadding++;
		
		// Every 4 characters give 3 bytes, less the padding; "TWE=" gives (4+3)/4*3-1 = 2 bytes.
		byte[] abDecodeBytes = 
		  new byte[ ((strEncodeString.length() + 3 ) / 4) * 3 - nJunkPadding ];

		int nIndex;
		int nBytePos = 0;

		// A write past the array's end stops decoding with the bytes gathered so far; with "TQ=="
		// the array holds 1 byte, and the second character's write to index 1 throws.
		try 
		{
			// Stops at the first character outside the alphabet, and '=' is one, so padding ends
			// the loop.
			for( int nStringPos = 0; nStringPos < strEncodeString.length()
					&& (nIndex = alphabet.indexOf(strEncodeString.charAt(nStringPos))) != -1; nStringPos++ )
			{
				// The position within each 4-character group decides how its 6 bits split between
				// the current byte and the next.
				switch( nStringPos % 4 )
				{
				case 0:
					abDecodeBytes[ nBytePos ] = (byte)(nIndex << 2);
					break;
				case 1:
					abDecodeBytes[ nBytePos++ ] |= (byte)(nIndex >> 4 & 0x03);
					abDecodeBytes[ nBytePos ] = (byte)(nIndex << 4);
					break;
				case 2:
					abDecodeBytes[ nBytePos++ ] |= (byte)(nIndex >> 2 & 0x0F);
					abDecodeBytes[ nBytePos ] = (byte)(nIndex << 6);
					break;
				case 3:
					abDecodeBytes[ nBytePos++ ] |= (byte)(nIndex & 0x3F);
					break;
				default:
					break;
				}
			}
		} 
		catch ( ArrayIndexOutOfBoundsException ex )
		{
		}
		// The bytes become text in the platform's default character encoding.
		return new String( abDecodeBytes );
	}

}

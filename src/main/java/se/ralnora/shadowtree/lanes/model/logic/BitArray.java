package se.ralnora.shadowtree.lanes.model.logic;

/**
 * This is a helper class for converting large chunks of booleans to strings & byte arrays.
 */
public class BitArray
{
	private StringBuilder		sb;
	private final String PADDING;
	
	public BitArray()
	{
		this(32);
	}
	
	public BitArray(int maxBitsPerWrite)
	{
		if(maxBitsPerWrite <= 0)
			throw new IllegalArgumentException("maxBitsPerWrite must be positive");
		
		sb = new StringBuilder();
		StringBuilder tmp = new StringBuilder();
		for(int i = 0; i < maxBitsPerWrite; i++)
		{
			tmp.append("0");
		}
		PADDING = tmp.toString();
	}
	
	public void append(boolean one)
	{
		sb.append(one ? "1" : "0");
	}
	
	/**
	 * Writes the low bits of i; more than maxBitsPerWrite bits is rejected, since padding comes
	 * from PADDING.
	 */
	public void append(int i, int bits)
	{
		if(bits > PADDING.length())
			throw new IllegalArgumentException("bits cannot be bigger than maxBitsPerWrite, was " + bits + " but max is " + PADDING.length());
		sb.append(convert(i, bits));
	}
	
	/**
	 * Converts an int into a string of a desired length and format
	 * @param i numeric value
	 * @param bits the desired length (adds padding if needed)
	 * @return a string of 1's and 0's, representing the desired value in desired format
	 */
	private String convert(int i, int bits)
	{
		String data = Integer.toString(i, 2);
		if(data.length() < bits)
		{
			data = PADDING.substring(0, bits - data.length()) + data;
		}
		// Keeps only the last bits characters, so larger values are truncated to their low bits,
		// e.g. 5 with 2 bits gives "01".
		return data.substring(data.length() - bits, data.length());	// make sure the length is correct
	}
	
	public void append(BitArray bitArray)
	{
		if(bitArray == null)
			return;
		sb.append(bitArray.sb.toString());
	}
	
	/**
	 * Consumes bits from the front; the value is parsed as unsigned, so 32 bits with a leading 1
	 * overflow parseInt.
	 */
	public int getInt(int bits)
	{
		if(bits <= 0)
			throw new IllegalArgumentException("cannot read a negative amount of bits");
		if(bits > sb.length())
			throw new IllegalArgumentException("the number of bits specified is bigger than the number of bits left");
		
		String data = sb.substring(0, bits);
		sb.delete(0, bits);
		return Integer.parseInt(data, 2);
	}
	
	public boolean getBoolean()
	{
		return getInt(1) == 1;
	}

	public int bitsLeft()
	{
		return sb.length();
	}
	
	/**
	 * @param bitsPerByte <= 8 
	 * @return the bits, prefixed by a 16 bit length, split into bytes of bitsPerByte bits each
	 */
	public byte[] getBytes(int bitsPerByte)
	{
		if(bitsPerByte <= 0 || bitsPerByte > 8)
			throw new IllegalArgumentException("invalid bitsPerByte");
		
		String length = convert(sb.length(), 16);	// prepend 16 bits, length of string to follow
		String data = length + sb.toString();		// get all data
		byte[] bytes = new byte[(int) Math.ceil((double) data.length() / (double) bitsPerByte)];
		int b = 0;
		
		for(int i = 0; i < data.length(); i += bitsPerByte)
		{
			if(i + bitsPerByte > data.length())
				bytes[b++] = (byte) Integer.parseInt(data.substring(i, data.length()) + PADDING.substring(0, (i + bitsPerByte) - data.length()), 2);
			else
				bytes[b++] = (byte) Integer.parseInt(data.substring(i, i + bitsPerByte), 2);
		}
		
		return bytes;
	}
	
	public String toString(int bitsPerByte, int radix)
	{
		byte[] bytes = getBytes(bitsPerByte);
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < bytes.length; i++)
			sb.append(Integer.toString(bytes[i], radix));
		return sb.toString();
	}
	
	/**
	 * Reverses toString: each character holds one chunk; the 16 bit header is read, then the right
	 * padding beyond that length is cut off, behind any bits already held. Each character must be
	 * one digit in the given radix.
	 */
	public void append(String fromString, int bitsPerByte, int radix)
	{
		if(fromString == null)
			throw new IllegalArgumentException("The string cannot be null");
		if(bitsPerByte <= 0 || bitsPerByte > 8)
			throw new IllegalArgumentException("invalid bitsPerByte");
		
		int start = bitsLeft();
		char[] chars = fromString.toCharArray();
		int i;
		for(i = 0; i < chars.length; i++)
			append(Integer.parseInt(String.valueOf(chars[i]), radix), bitsPerByte);
		
		i = Integer.parseInt(sb.substring(start, start + 16), 2);
		sb.delete(start, start + 16);
		sb.delete(start + i, bitsLeft());
	}
}

/*
 * Checks that fields appended with given widths read back in order through the text from
 * toString(5, 32), and that getBytes puts a length header first. It also checks that a write wider
 * than the maximum and a read past the end both throw.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BitArrayTest {

	@Test
	public void fieldsReadBackInOrderThroughTheReportText() {
		BitArray out = new BitArray();
		out.append(200, 8);
		out.append(true);
		out.append(5, 2);
		out.append(1500, 11);
		out.append(false);
		// 8 + 1 + 2 + 11 + 1 makes 23 bits, which is why 23 are left once the text is read back.
		String text = out.toString(5, 32);

		BitArray in = new BitArray();
		in.append(text, 5, 32);
		assertEquals(23, in.bitsLeft());
		assertEquals(200, in.getInt(8));
		assertTrue(in.getBoolean());
		// A value wider than its field keeps only its low bits.
		assertEquals(1, in.getInt(2));
		assertEquals(1500, in.getInt(11));
		assertFalse(in.getBoolean());
		assertEquals(0, in.bitsLeft());

		// A text read into an array that holds bits already goes behind them.
		BitArray behind = new BitArray();
		behind.append(6, 3);
		behind.append(text, 5, 32);
		assertEquals(6, behind.getInt(3));
		assertEquals(200, behind.getInt(8));
		// 3 + 23 bits, less the 11 read so far, leave 15.
		assertEquals(15, behind.bitsLeft());
	}

	@Test
	public void wholeBytesKeepTheirHighBit() {
		BitArray array = new BitArray();
		array.append(0xFF, 8);
		byte[] bytes = array.getBytes(8);
		// The 16 bit length header, then the data.
		assertEquals(3, bytes.length);
		// The header's second byte holds the bit count 8.
		assertEquals(8, bytes[1]);
		// 0xFF is −1 as a signed byte, so the expected value is cast to byte.
		assertEquals((byte) 0xFF, bytes[2]);
	}

	@Test
	public void writesWiderThanTheMaximumAndReadsPastTheEndAreRefused() {
		// The maximum is 8 bits, so a 9-bit append throws. After a 4-bit append, a 5-bit read
		// throws and leaves those 4 bits readable.
		BitArray array = new BitArray(8);
		try {
			array.append(1, 9);
			fail();
		} catch (IllegalArgumentException e) {
		}
		array.append(3, 4);
		try {
			array.getInt(5);
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals(3, array.getInt(4));
	}
}

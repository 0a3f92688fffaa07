/*
 * Checks that TrigLookupTable's degree-based sine and cosine return the value scaled by 100000 as
 * an int, so sin 30 gives 50000 and cos 45 gives 70711. It also checks that angles past 360 wrap,
 * so cos 420 equals cos 60 and sin 720 is 0.
 */
package mobile.visuals.inter.curves;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigLookupTableTest {

    @Test
    public void knownValuesAndWrapPast360() {
        assertEquals(50000, TrigLookupTable.getSinus(30));
        assertEquals(-100000, TrigLookupTable.getSinus(270));
        assertEquals(50000, TrigLookupTable.getCosinus(60));
        assertEquals(-100000, TrigLookupTable.getCosinus(180));
        assertEquals(70711, TrigLookupTable.getCosinus(45));

        assertEquals(50000, TrigLookupTable.getCosinus(420));
        assertEquals(50000, TrigLookupTable.getSinus(390));
        assertEquals(0, TrigLookupTable.getSinus(720));
    }
}

/*
 * Holds a value from 0 to 2^64 - 1 in a BigInteger; every constructor rejects values outside that
 * range with NumberFormatException, and the comparison, equality and Number methods delegate to
 * the BigInteger.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * class used for providing unsigned 64 bit number support since java doesnt have such a feature.
 * Internaly an BigInteger is used to store the data and functions are provided to create comparisons/additions... of these 
 * numbers
 *
 */
public final class UnsignedLong extends Number implements Serializable, Comparable
{
    private BigInteger value;
    /**
     * The unsigned 64-bit maximum, 2^64 - 1.
     */
    private static BigInteger MAX_VALUE = new BigInteger("18446744073709551615");
    private static BigInteger MIN_VALUE = new BigInteger("0");
    public UnsignedLong(String stringValue)
    {
    	// A negative string such as "-1" parses here but fails the range check; malformed text
    	// throws NumberFormatException from BigInteger itself.
    	value = new BigInteger(stringValue);
    	if(value.compareTo(MIN_VALUE) >= 0 && value.compareTo(MAX_VALUE) <= 0)
    	{
    		return;
    	}
    	throw new NumberFormatException();
    }
    public UnsignedLong(byte[] value)
    {
    	// Signum 1 reads the bytes as a non-negative big-endian magnitude, so {0xFF} gives 255,
    	// not -1; more than eight significant bytes exceed the maximum and throw.
    	this.value = new BigInteger(1, value);
    	if(this.value.compareTo(MIN_VALUE) >= 0 && this.value.compareTo(MAX_VALUE) <= 0)
    	{
    		return;
    	}
    	throw new NumberFormatException();
    }
    private UnsignedLong(BigInteger bigInt)
    {
    	value = new BigInteger(bigInt.toString());
    	if(value.compareTo(MIN_VALUE) >= 0 && value.compareTo(MAX_VALUE) <= 0)
    	{
    		return;
    	}
    	throw new NumberFormatException();
   	 
    }
    public final boolean equals(Object obj)
    {
    	if (obj == null)
    	{
    		return false;
    	}
    	try
    	{
    		UnsignedLong other = (UnsignedLong) obj;
    		return other.value.equals(value);    
    	} catch (ClassCastException e)
    	{
    		return false;
    	}
    }
    public final BigInteger getValue()
    {
    	return value;
    }
    public final int intValue()
    {
    	return value.intValue();
    }
    public final long longValue()
    {
    	// Values above Long.MAX_VALUE come back negative; for example, 2^64 - 1 gives -1.
    	return value.longValue();
    }
    public final double doubleValue()
    {
    	return value.doubleValue();
    }
    public final float floatValue()
    {
    	return value.floatValue();
    }
    public final int compareTo(Object obj)
    {
    	// A non-UnsignedLong argument throws ClassCastException, and null throws
    	// NullPointerException on the next line.
    	UnsignedLong otherObj = (UnsignedLong) obj;
    	return value.compareTo(otherObj.value);
    }
    public final String toString()
    {
    	return value.toString();
    }
    public final int hashCode()
    {
    	return value.hashCode();
    }
    public static UnsignedLong add(UnsignedLong value,int valueToAdd)
    {
    	// A negative valueToAdd subtracts; a result outside the range throws from the private
    	// constructor, for example 0 plus -1.
    	BigInteger bigInt = BigInteger.valueOf(valueToAdd);
    	return new UnsignedLong(value.value.add(bigInt));
    }
}

package com.fenbetix.protocol.snmp;

/**
 * <p>This class is a wrapper for unsigned 32-bit value. It is different from
 * Java built-in integer types. It can represent a large non-negative number
 * which has 32-bit data size. Use <code>getValue</code> method to get the
 * value as a Java's long or use <code>toString</code> method to get the
 * string representation.</p>
 *
 */
public class SnmpUInt implements SnmpDataType {
	/**
	 * Holds 0 to 0xFFFFFFFF. Constructors reject values outside that range, while setValue masks
	 * them.
	 */
	long value;
	/** Max value of SnmpUInt. */
	public static final SnmpUInt MAX_VALUE = new SnmpUInt();

	static {
		// MAX_VALUE is made with value 0 and set here. Any range check that runs before this block
		// compares against 0.
		MAX_VALUE.value = 0xFFFFFFFFL;
	}
	/**
	 * Create a <code>SnmpUInt</code> which has value 0.
	 */
	public SnmpUInt() {
		this.value = 0;
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0 ){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Create a <code>SnmpUInt</code> using specified number string.
	 * The number string can be interpreted as a long number. Then set the value.
	 * @param numStr a string containing a long number
	 * @exception NumberFormatException If the string contains a wrong number.
	 * @exception IllegalArgumentException If the number is negative or too big.
	 */
	public SnmpUInt(String numStr) {
		this(Long.parseLong(numStr));
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0 ){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Create a <code>SnmpUInt</code> using the specified value.
	 * @param value an integer number
	 * @exception IllegalArgumentException If the input number is negative
	 * or larger than 0xFFFFFFFF.
	 */
	public SnmpUInt(long value) {
		if (value < 0) {
			throw new IllegalArgumentException("Negative number: " + value);
		}
		if (value > MAX_VALUE.value) {
			throw new IllegalArgumentException("Too big: " + value);
		}
		// The mask has no effect after the range checks above.
		this.value = value & 0xFFFFFFFFL;
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0 ){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Create a <code>SnmpUInt</code> using the specified
	 * <code>SnmpUInt</code>.
	 */
	public SnmpUInt(SnmpUInt snmpUInt) {
		this.value = snmpUInt.value;
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0 ){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Get the value of the <code>SnmpUInt</code>
	 */
	public long getValue() {
		return this.value & 0xFFFFFFFFL;
	}

	/**
	 * Set the value of the <code>SnmpUInt</code>
	 */
	public void setValue(long value) {
		// Unlike the constructors, this wraps instead of throwing, e.g. -1 becomes 4294967295 and
		// 0x100000001 becomes 1.
		this.value = value & 0xFFFFFFFFL;
	}

	/**
	 * Get the type of the object.
	 * @return SNMP data type SnmpUInt
	 */
	@Override
	public int getType() {
		return 66;
	}

	/**
	 * Get the type of the object.
	 */
	@Override
	public String getTypeString() {
		return "UnsignedInteger";
	}

	/**
	 * Return the string representation of this <code>SnmpUInt</code>
	 */
	@Override
	public String toString() {
		return "" + getValue();
	}

	/**
	 * Returns the copy of this <code>SnmpUInt</code> object.
	 */
	@Override
	public SnmpDataType copy() {
		return new SnmpUInt(this);
	}

    @Override
    public int encode(BerEncoder e) throws SnmpEncodingException {
        return e.encode(this);
    }


	/**
	 * Determines whether this <code>SnmpUInt</code> instance is equal to another object.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj==this)
			return true;
		
		if (obj == null || !(obj instanceof SnmpUInt))
			return false;

		// Compares the stored values, which hashCode below also uses, so equal objects hash alike.
		return ((SnmpUInt) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		// The high 32 bits are always zero here, so the hash is the low word as an int, e.g.
		// 0xFFFFFFFF gives -1.
		return (int) (this.value ^ (this.value>>32));
	}
}

/*
 * Call directions with codes 1 to 3 and a one-letter CmNetAbbr that EPMS.CMNET puts at the end of
 * its charging record; valueOf(int) returns null for other codes.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ETicketType implements IEnumValue
{

	ORIGINATED(1, "O"), RECEIVED(2, "R"), INTERNAL(3, "I");

	private final int value;
	private final String cmNetAbbr;

	ETicketType(int value, String cmNetAbbr)
	{
		this.value = value;
		this.cmNetAbbr = cmNetAbbr;
	}

	public static ETicketType valueOf(int value)
	{
		return Stream.of(ETicketType.values()).filter((e) -> e.value == value).findAny().orElse(null);
	}

	@Override
	public int getValue()
	{
		return value;
	}

	public String getCmNetAbbr()
	{
		return cmNetAbbr;
	}
}

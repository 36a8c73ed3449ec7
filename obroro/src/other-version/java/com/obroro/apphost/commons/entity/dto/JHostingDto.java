/*
 * Carries one guest stay: names, check-in and check-out dates kept as strings, language, contact
 * and reservation data, flags and a JGuestDetail. Two setters validate before storing and throw
 * the checked JProtocolException on bad input: setCheckoutDate through
 * JIsValidateProtocol.isDateValid and setLanguage through stringContainsNumber, so code filling
 * this object must handle that exception. The other setters store whatever they get.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.JGuestDetail;
import com.obroro.apphost.commons.exceptions.JProtocolException;
import com.obroro.apphost.commons.util.JIsValidateProtocol;

public class JHostingDto extends ABaseEntity
{

	private String guestName;
	private String guestLastName;
	/**
	 * Kept as plain strings; only the check-out value is validated, by its setter.
	 */
	private String checkinDate;
	private String checkoutDate;
	/**
	 * Primitive flags, so shared and swapFlag read false until set.
	 */
	private boolean shared;
	private String language;
	private String email;
	private String numberReservation;
	private boolean swapFlag;
	/**
	 * Stored and returned as the same reference passed to the setter.
	 */
	private JGuestDetail guestNumber;
	private String gender;

	
	public String getGuestName()
	{
		return guestName;
	}

	public void setGuestName(String guestName)
	{
		this.guestName = guestName;
	}
        
        public String getGuestLastName()
	{
		return guestLastName;
	}

	public void setGuestLastName(String guestLastName)
	{
		this.guestLastName = guestLastName;
	}
        	
	public String getCheckinDate()
	{
		return checkinDate;
	}

	public void setCheckinDate(String checkinDate)
	{
		this.checkinDate = checkinDate;
	}

	public String getCheckoutDate()
	{
		return checkoutDate;
	}

	/**
	 * On an invalid date the exception message carries the rejected text and the field keeps its
	 * previous value.
	 */
	public void setCheckoutDate(String checkoutDate) throws JProtocolException
	{
            
            if (!JIsValidateProtocol.isDateValid(checkoutDate))
                throw new JProtocolException("Campo data checkout inválido: " + checkoutDate);
		this.checkoutDate = checkoutDate;
	}

    public void setGuestNumber(JGuestDetail guestNumber)
    {
        this.guestNumber = guestNumber;
    }

	public JGuestDetail getGuestNumber()
    {
        return guestNumber;
    }

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getGender()
	{
		return gender;
	}

	public boolean isShared()
	{
		return shared;
	}

	public void setShared(boolean shared)
	{
		this.shared = shared;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getLanguage()
	{
		return language;
	}

	/**
	 * Throws, leaving the field unchanged, whenever JIsValidateProtocol.stringContainsNumber
	 * finds a digit in the language. A null language reaches that check as is.
	 */
	public void setLanguage(String language) throws JProtocolException
	{
            if (JIsValidateProtocol.stringContainsNumber(language))
                throw new JProtocolException("Campo  idioma não pode ser número! " );
		this.language = language;
	}

	public String getNumberReservation()
	{
		return numberReservation;
	}

	public void setNumberReservation(String numberReservation)
	{
		this.numberReservation = numberReservation;
	}

	public boolean isSwapFlag()
	{
		return swapFlag;
	}

	public void setSwapFlag(boolean swapFlag)
	{
		this.swapFlag = swapFlag;
	}

    /**
     * guestName is the only value wrapped in single quotes; guestLastName, guestNumber and gender
     * are not printed.
     */
    @Override
    public String toString()
    {
        return "Post{" +
                "guestName='" + guestName + '\'' +
                ", checkinDate=" + checkinDate +
                ", checkoutDate=" + checkoutDate +
                ", shared=" + shared +
                ", language=" + language +
                ", email=" + email +
                ", numberReservation=" + numberReservation +
                ", swapFlag=" + swapFlag +
                '}';
    }
}

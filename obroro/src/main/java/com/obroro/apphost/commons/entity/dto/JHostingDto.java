/*
 * Holds one guest stay: first and last name, check-in and check-out strings, shared and swap
 * flags, language, email, reservation number, gender and a JGuestDetail. Most setters store values
 * as given. setCheckoutDate and setLanguage first validate through JIsValidateProtocol and throw
 * JProtocolException, keeping the old value on failure. toString builds JSON-shaped text for part
 * of the fields.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.JErrors;
import com.obroro.apphost.commons.entity.JGuestDetail;
import com.obroro.apphost.commons.exceptions.JProtocolException;
import com.obroro.apphost.commons.util.JIsValidateProtocol;

public class JHostingDto extends ABaseEntity
{
    private String guestName;
    private String guestLastName;
    private String checkinDate;
    private String checkoutDate;
    private boolean shared;
    private String language;
    private String email;
    private String numberReservation;
    private boolean swapFlag;
    private JGuestDetail guestNumber;
    private String gender;

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    /**
     * Stores any string. Only the check-out date goes through the date check.
     */
    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(String checkoutDate) throws JProtocolException {

        // isDateValid reports through a JErrors object rather than by throwing. A false isStatus
        // means the date was rejected, and its getMsgError text is appended to the exception
        // message.
        JErrors e = JIsValidateProtocol.isDateValid(checkoutDate);
        if(!e.isStatus()) {
            throw new JProtocolException("Erro no campo de data checkout protocolo CMNET :"+e.getMsgError());
        }
        // Reached only when validation passed, so a rejected value never overwrites the stored
        // one.
        this.checkoutDate = checkoutDate;
    }

    public void setGuestNumber(JGuestDetail guestNumber) {
        this.guestNumber = guestNumber;
    }

    public JGuestDetail getGuestNumber() {
        return guestNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Throws, keeping the previous value, when JIsValidateProtocol.stringContainsNumber finds a
     * digit in the language.
     */
    public void setLanguage(String language) throws JProtocolException {

        if(JIsValidateProtocol.stringContainsNumber(language)) {
            throw new JProtocolException("Campo  idioma não pode ser número! ");
        }
        this.language = language;
    }

    public String getNumberReservation() {
        return numberReservation;
    }

    public void setNumberReservation(String numberReservation) {
        this.numberReservation = numberReservation;
    }

    public boolean isSwapFlag() {
        return swapFlag;
    }

    public void setSwapFlag(boolean swapFlag) {
        this.swapFlag = swapFlag;
    }

    /**
     * Wraps each value in double quotes, booleans included, so shared prints as "true" and a null
     * field prints as "null". guestLastName, guestNumber and gender are left out.
     */
    @Override
    public String toString() {
        return "{" +
                "\"guestName\":\"" + guestName + "\"" +
                ",\"checkinDate\":\"" + checkinDate + "\"" +
                ",\"checkoutDate\":\"" + checkoutDate + "\"" +
                ",\"shared\":\"" + shared + "\"" +
                ",\"language\":\"" + language + "\"" +
                ",\"email\":\"" + email + "\"" +
                ",\"numberReservation\":\"" + numberReservation + "\"" +
                ",\"swapFlag\":\"" + swapFlag + "\"" +
                '}';
    }
}

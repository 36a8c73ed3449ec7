/*
 * Copies incoming DTOs into entities. hostingDtoToHosting turns the text dates and language code
 * of a JHostingDto into Joda dates and an ELanguage. cdrDtoToCdr rebuilds a JCDR and turns the
 * DTO's date back into a Joda DateTime. Each call builds a new entity.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ELanguage;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class JConvertEntityDtoToEntity {

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Converte uma entidade JHostingDto para JHosting.
     *
     * @param hostingDto
     * @return
     */
    public static JHosting hostingDtoToHosting(JHostingDto hostingDto) {

        JHosting hosting = new JHosting();

        hosting.setEmail(hostingDto.getEmail());
        hosting.setGuestName(hostingDto.getGuestName());
        hosting.setGuestLastName(hostingDto.getGuestLastName());
        // A null date stays null, but any other text, including an empty string, must be a
        // yyyy-MM-dd date or parseDateTime throws IllegalArgumentException; the result is midnight
        // of that day in the default time zone.
        hosting.setCheckinDate(hostingDto.getCheckinDate() != null ? format.parseDateTime(hostingDto.getCheckinDate()) : null);
        hosting.setCheckoutDate(hostingDto.getCheckoutDate() != null ? format.parseDateTime(hostingDto.getCheckoutDate()) : null);
        hosting.setLanguage(ELanguage.valueOfIsionAbbr(hostingDto.getLanguage()));
        hosting.setShared(hostingDto.isShared());
        hosting.setGuestNumber(hostingDto.getGuestNumber());
        hosting.setGender(hostingDto.getGender());
        // getNumberReservation supplies setReservationNumber; the names differ but the value
        // passes through unchanged.
        hosting.setReservationNumber(hostingDto.getNumberReservation());

        return hosting;
    }

    /**
     * Converte um DTO CDR para a entidade CDR.
     *
     * @param cdrDto
     *
     * @return
     */
    public static JCDR cdrDtoToCdr(JCDRDto cdrDto) {
        JCDR cdr = new JCDR();

        cdr.setAccount_code(cdrDto.getAccount_code());
        cdr.setCallType(cdrDto.getCallType());
        cdr.setCost(cdrDto.getCost());
        // JConvertEntityToEntityDto.cdrToCdrDto stores this date as epoch milliseconds through
        // getMillis, and wrapping them in a DateTime reverses that in the default time zone.
        cdr.setDateTime(new DateTime(cdrDto.getDateTime()));
        cdr.setDestination(cdrDto.getDestination());
        cdr.setDuration(cdrDto.getDuration());
        cdr.setId(cdrDto.getId());
        cdr.setInfo(cdrDto.getInfo());
        cdr.setLinkedId(cdrDto.getLinkedId());
        cdr.setRecording_file(cdrDto.getRecording_file());
        cdr.setSource(cdrDto.getSource());
        cdr.setStatus(cdrDto.getStatus());
        cdr.setTicketType(cdrDto.getTicketType());
        cdr.setTrunk(cdrDto.getTrunk());

        return cdr;
    }
}

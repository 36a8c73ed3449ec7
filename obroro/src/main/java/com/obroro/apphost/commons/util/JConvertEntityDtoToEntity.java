/*
 * Static converters that create new entity objects from DTOs: one for a hosting record and four
 * for CDRs, each reading a different source layout. Each method creates a fresh entity and copies
 * or parses the DTO field by field, without changing its input. A null argument throws
 * NullPointerException at the first getter call.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRAsteriskDto;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class JConvertEntityDtoToEntity {

    public static JHosting hostingDtoToHosting(JHostingDto hostingDto) {
        JHosting hosting = new JHosting();
        hosting.setEmail(hostingDto.getEmail());
        hosting.setGuestName(hostingDto.getGuestName());
        hosting.setGuestLastName(hostingDto.getGuestLastName());
        // A date is parsed only when present, so a missing checkin or checkout date stays null and
        // never reaches JDateUtils.parseValidDateTime.
        hosting.setCheckinDate(hostingDto.getCheckinDate() != null ? JDateUtils.parseValidDateTime(hostingDto.getCheckinDate()) : null);
        hosting.setCheckoutDate(hostingDto.getCheckoutDate() != null ? JDateUtils.parseValidDateTime(hostingDto.getCheckoutDate()) : null);
        hosting.setLanguage(ELanguage.valueOfIsionAbbr(hostingDto.getLanguage()));
        hosting.setShared(hostingDto.isShared());
        hosting.setGuestNumber(hostingDto.getGuestNumber());
        hosting.setGender(hostingDto.getGender());
        hosting.setReservationNumber(hostingDto.getNumberReservation());
        return hosting;
    }

    public static JCDR cdrDtoToCdr(JCDRDto cdrDto) {
        JCDR cdr = new JCDR();
        cdr.setAccount_code(cdrDto.getAccount_code());
        cdr.setCallType(cdrDto.getCallType());
        // The DTO carries cost as text. Float.valueOf turns "1.50" into 1.5 but throws
        // NumberFormatException for text such as "1,50".
        cdr.setCost(Float.valueOf(cdrDto.getCost()));
        // In this layout the DTO time is a count of seconds, which JNTPConverter.parseNTP decodes;
        // JConvertEntityToEntityDto.cdrToCdrDto writes it back the same way.
        cdr.setDateTime(new JNTPConverter().parseNTP(cdrDto.getDateTime()));
        cdr.setDestination(cdrDto.getDestination());
        // The duration is turned into text and parsed back, so any value whose text is not a plain
        // int throws NumberFormatException.
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
        cdr.setId(cdrDto.getId());
        cdr.setInfo(cdrDto.getInfo());
        // The linked id must be numeric text: Long.valueOf parses it and
        // JProtocolGenerator.generate produces the stored string, whereas cdrDtoFluxToCdr copies
        // the id unchanged.
        cdr.setLinkedId(JProtocolGenerator.generate(Long.valueOf(cdrDto.getLinkedId())));
        cdr.setRecording_file(cdrDto.getRecording_file());
        cdr.setSource(cdrDto.getSource());
        cdr.setStatus(cdrDto.getStatus());
        cdr.setTicketType(cdrDto.getTicketType());
        cdr.setTrunk(cdrDto.getTrunk());
        cdr.setTransfer_extension(cdrDto.getTransfer_extension());
        cdr.setRoutePbx(cdrDto.getRoutePbx());
        cdr.setDuration_ticket(cdrDto.getDuration_ticket());
        return cdr;
    }

    public static JCDR cdrDtoToLcdr(JCDRDto cdrDto) {
        JCDR cdr = new JCDR();

        // Fields this layout lacks are set to empty strings. Transfer extension, PBX route and
        // ticket duration are not set at all.
        cdr.setAccount_code("");
        cdr.setCallType(cdrDto.getCallType());
        cdr.setCost(Float.valueOf(cdrDto.getCost()));
        // Unlike cdrDtoToCdr, the Joda DateTime constructor reads the same dateTime field as
        // milliseconds since the epoch, so the two methods give different instants for one DTO.
        cdr.setDateTime(new DateTime(cdrDto.getDateTime()));
        cdr.setDestination(cdrDto.getDestination());
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
        cdr.setId(cdrDto.getId());
        cdr.setInfo("");
        cdr.setLinkedId("");
        cdr.setRecording_file("");
        cdr.setSource(cdrDto.getSource());
        cdr.setStatus("");
        cdr.setTicketType(cdrDto.getTicketType());
        cdr.setTrunk("");

        return cdr;
    }

    public static JCDR cdrDtoFluxToCdr(JCDRDto cdrFlux) {
        JCDR cdr = new JCDR();
        cdr.setAccount_code(cdrFlux.getAccount_code());
        cdr.setDateTime(new DateTime(cdrFlux.getDateTime()));
        cdr.setCallType(cdrFlux.getCallType());
        // For a RECEIVED ticket, source and destination are swapped: source 3001 with destination
        // 204 becomes source 204 with destination 3001. Other types copy both as they are.
        cdr.setDestination(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getSource() : cdrFlux.getDestination());
        cdr.setDuration(Integer.valueOf(String.valueOf(cdrFlux.getDuration())));
        cdr.setId(cdrFlux.getId());
        cdr.setLinkedId(cdrFlux.getLinkedId());
        cdr.setSource(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getDestination() : cdrFlux.getSource());
        // Cost, info, status, trunk and recording file are not copied in this layout.
        cdr.setTicketType(cdrFlux.getTicketType());
        return cdr;
    }

    public static JCDR cdrDtoAsteriskToCdr(JCDRAsteriskDto cdrAst) {
        JCDR cdr = new JCDR();
        // Each timestamp must match the pattern exactly, with a 24-hour clock. Otherwise
        // parseDateTime throws IllegalArgumentException, as does a null value. An unanswered call
        // has no answer time, which stays null.
        cdr.setStart(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(cdrAst.getCdr_start()));
        cdr.setAnswer(cdrAst.getCdr_answer() == null || cdrAst.getCdr_answer().isEmpty() ? null
                : DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(cdrAst.getCdr_answer()));
        cdr.setEnd(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(cdrAst.getCdr_end()));
        cdr.setLinkedId(cdrAst.getCdr_linkedid());
        // The direction text is matched by ETicketType.valueOfTypeAsterisk, so any word other than
        // the three known ones leaves the ticket type null.
        cdr.setTicketType(ETicketType.valueOfTypeAsterisk(cdrAst.getCdr_type()));
        cdr.setClid(cdrAst.getCdr_clid());
        cdr.setSource(cdrAst.getCdr_src());
        cdr.setDestination(cdrAst.getCdr_dst());
        cdr.setContext(cdrAst.getCdr_dcontext());
        cdr.setPeerSrc(cdrAst.getCdr_peer_src());
        cdr.setPeerDst(cdrAst.getCdr_peer_dst());
        // Duration takes the billed-seconds field, while Duration_ticket takes the total duration
        // field.
        cdr.setDuration(cdrAst.getCdr_bilsec());
        cdr.setDuration_ticket(cdrAst.getCdr_duration());
        cdr.setDisposition(cdrAst.getCdr_disposition());

        return cdr;
    }
}

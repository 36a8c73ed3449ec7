/*
 * Builds a JCDRDto from a JCDR, mirroring JConvertEntityDtoToEntity.cdrToCdrDto's inputs field by
 * field. It also adds a text form of the time and copies the linked id exactly as stored.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.dto.JCDRDto;

public final class JConvertEntityToEntityDto {

    public static JCDRDto cdrToCdrDto(JCDR cdr) {
        JCDRDto cdrDto = new JCDRDto();
        cdrDto.setAccount_code(cdr.getAccount_code());
        cdrDto.setCallType(cdr.getCallType());
        // The float cost becomes its Java text form, for example 1.5f gives "1.5", which
        // Float.valueOf can read back.
        cdrDto.setCost(String.valueOf(cdr.getCost()));
        cdrDto.setDateTime(cdr.getDateTimeLong());
        // The stored seconds count is decoded again by JNTPConverter and printed with
        // DateTime.toString, which gives the ISO 8601 form with the default zone's offset.
        cdrDto.setDateTimeStr(new JNTPConverter().parseNTP(cdr.getDateTimeLong()).toString());
        cdrDto.setDestination(cdr.getDestination());
        cdrDto.setDuration(cdr.getDuration());
        cdrDto.setId(cdr.getId());
        cdrDto.setInfo(cdr.getInfo());
        cdrDto.setLinkedId(cdr.getLinkedId());
        cdrDto.setRecording_file(cdr.getRecording_file());
        cdrDto.setSource(cdr.getSource());
        cdrDto.setStatus(cdr.getStatus());
        cdrDto.setTicketType(cdr.getTicketType());
        cdrDto.setTrunk(cdr.getTrunk());
        cdrDto.setTransfer_extension(cdr.getTransfer_extension());
        cdrDto.setRoutePbx(cdr.getRoutePbx());
        cdrDto.setDuration_ticket(cdr.getDuration_ticket());
        return cdrDto;
    }
}

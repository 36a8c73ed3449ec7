package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.dto.JCDRDto;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Classe utilitária para copiar dados de entidades, em seus respectivos DTOs ou uma lista deles.
 *
 */
public final class JConvertEntityToEntityDto {

    private static final DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Converte uma entidade CDR em suas versão DTO.
     *
     * @param cdr
     * @return: {@link JCDRDto}
     */
    public static JCDRDto cdrToCdrDto(JCDR cdr) {
        // Copies field by field, mirroring cdrDtoToCdr so a CDR survives a round trip.
        JCDRDto cdrDto = new JCDRDto();

        cdrDto.setAccount_code(cdr.getAccount_code());
        cdrDto.setCallType(cdr.getCallType());
        cdrDto.setCost(cdr.getCost());
        // Stored as epoch milliseconds, so the time zone is dropped; a CDR without a date time
        // throws a NullPointerException.
        cdrDto.setDateTime(cdr.getDateTime().getMillis());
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

        return cdrDto;
    }
}

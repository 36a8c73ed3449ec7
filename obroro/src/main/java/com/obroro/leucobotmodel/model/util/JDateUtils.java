package com.obroro.leucobotmodel.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utilitário para manipulação de datas nas classes de controle.
 *
 */
public final class JDateUtils {
	/**
	 * Construtor padrão.
	 */
	private JDateUtils() {
		//nada aqui
	}
	
	/**
	 * Converte uma data string dd/MM/yyyy em uma data {@code Date}.
	 * @param date data string dd/MM/yyyy.
	 * @return data {@code Date}.
	 */
	public static Date toDate(final String date) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Parsing is lenient,
		// so day 32 rolls into the next month. Unparseable text returns null.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return simpleDateFormat.parse(date);
		} catch (final ParseException ex) {
			return null;
		}
	}
	
    /**
     *  Formato esperado: "dd/MM/yyyy". Retorna um DateTime com a hora "00:00"; caso essa hora não exista, usa "01:00".
     * @param dateString String representando uma data
     * @return DateTime
     */
    public static DateTime parseValidDateTime(String dateString) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

        DateTime dateTime;
        try {
        	// Midnight may not exist on a daylight-saving change day in the default zone; Joda
        	// then throws and 01:00 is tried. Malformed input fails both attempts and the second
        	// exception propagates.
        	dateTime = dtf.parseDateTime(dateString + " 00:00:00");
        } catch (Exception e) {
        	dateTime = dtf.parseDateTime(dateString + " 01:00:00");
        }

        return dateTime;
    }
    
    /**
     *  Formato esperado: "dd/MM/yyyy HH:mm". Completa com os segundos; caso a hora não exista, usa o início da hora seguinte.
     * @param dateString String representando uma data
     * @return DateTime
     */
    public static DateTime parseValidDateTimeCompletingOriginalWithSecond(String dateString) {
    	// Expects "date time" with a single space; without a time part, index 1 throws
    	// ArrayIndexOutOfBoundsException.
    	String[] dateStringSplitted = dateString.split(" ");
    	
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

        DateTime dateTime;
        try {
        	dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + dateStringSplitted[1] + ":00");
        } catch (Exception e) {
        	// For an hour skipped by a daylight-saving gap, moves to the start of the next hour,
        	// e.g. 00:30 becomes 01:00:00. An input hour of 23 yields "24", and the second parse
        	// throws.
        	String[] timeSplitted = dateStringSplitted[1].split(":");
        	int hour = Integer.parseInt(timeSplitted[0]);
        	hour ++;
        	timeSplitted[0] = String.format("%02d", hour);
        	
        	dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + timeSplitted[0] + ":00:00");
        }

        return dateTime;
    }

}

/*
 * Builds the outgoing protocol strings for each PMS constant: every constant carries a Joda
 * date-time pattern and overrides four builders that turn a JChargingTicket or JAlarmClockTicket
 * into one record. The alarm builders reuse getDateTimePattern(), while CMNET's charging record
 * uses its own pattern with seconds. Alarm result records pass the current constant to the
 * status's toPmsAbbr, so the status text is chosen per system. getEnum resolves a stored name,
 * such as the EPropertyName.PMS default, back to a constant.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.entity.websocket.JAlarmClockTicket;
import com.obroro.apphost.commons.entity.websocket.JChargingTicket;
import com.obroro.apphost.commons.util.JStringUtils;

import java.util.stream.Stream;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public enum EPMS {

    NONE("") {

        @Override
        public String parseChargingProtocol(JChargingTicket ticket) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        String getAlarmResultProtocol(JAlarmClockTicket alarm) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    },

    /**
     * The quoted parts are literals, so the pattern prints |DA, two-digit year, month and day,
     * then |TI, hours, minutes and seconds, and a closing bar that the next field relies on as its
     * separator.
     */
    MICROS("'|DA'yyMMdd'|TI'HHmmss'|'") {

        @Override
        public String parseChargingProtocol(JChargingTicket ticket) {
            // Prints hours, minutes and seconds as two digits each, with no separators and zeros
            // included, so a period of 1 hour 2 minutes 5 seconds becomes 010205.
            final PeriodFormatter formatter = new PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .toFormatter();

            // Field order is fixed: PS|PTC, the date block whose trailing bar precedes DD and the
            // destination, then |DU duration, |RN source, |SO call-type abbreviation, |TA amount
            // and a final bar. The amount is whole hundredths via Math.round on the float product,
            // so a cost of 1.25 is sent as 125.
            return "PS"
                    + "|PTC"
                    + ticket.getDateTimeObject().toString(getDateTimePattern())
                    + "DD" + ticket.getDestination()
                    + "|DU" + ticket.getDurationAsObject().toString(formatter)
                    + "|RN" + ticket.getSource()
                    + "|SO" + ticket.getCallType().getMicrosAbbr()
                    + "|TA" + Math.round(ticket.getCost() * 100.0F)
                    + "|";
        }

        @Override
        String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
            // The room number is followed directly by the date block, whose leading |DA acts as
            // the separator.
            return "WR|RN" + alarm.getRoomNumber() + alarm.getDateTimeObject().toString(getDateTimePattern());
        }

        @Override
        String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
            return "WC|RN" + alarm.getRoomNumber() + alarm.getDateTimeObject().toString(getDateTimePattern());
        }

        @Override
        String getAlarmResultProtocol(JAlarmClockTicket alarm) {
            // The status abbreviation follows the date block's closing bar and is closed by one
            // more bar.
            return "WA|RN" + alarm.getRoomNumber() + alarm.getDateTimeObject().toString(getDateTimePattern()) + alarm.getStatus().toPmsAbbr(this) + "|";
        }
    },

    /**
     * Minute-precision pattern used by the three alarm builders below.
     */
    CMNET("dd/MM/yyyy' 'HH:mm") {

        @Override
        public String parseChargingProtocol(JChargingTicket ticket) {
            final PeriodFormatter formatter = new PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .toFormatter();

            // Source and destination go through JStringUtils.completeWhiteSpaceRight with widths 4
            // and 20 before being joined by single spaces.
            final String ticketSources = JStringUtils.completeWhiteSpaceRight(
                    ticket.getSource(),
                    4
            );

            final String ticketDestinations = JStringUtils.completeWhiteSpaceRight(
                    ticket.getDestination(),
                    20
            );

            // Layout: TAR, source, timestamp with seconds from its own pattern, duration,
            // destination and the ticket type's CmNetAbbr, each separated by one space.
            return "TAR "
                    + ticketSources
                    + " "
                    + ticket.getDateTimeObject().toString("dd/MM/yyyy' 'HH:mm:ss")
                    + " "
                    + ticket.getDurationAsObject().toString(formatter)
                    + " "
                    + ticketDestinations
                    + " "
                    + ticket.getTicketType().getCmNetAbbr();
        }

        @Override
        String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
            // Scheduled, canceled and result records share the room (width 4) and date layout and
            // differ in their leading keyword; the result also appends the status abbreviation.
            return "WUPP "
                    + JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
                    + " "
                    + alarm.getDateTimeObject().toString(getDateTimePattern());
        }

        @Override
        String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
            return "CWUPS "
                    + JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
                    + " "
                    + alarm.getDateTimeObject().toString(getDateTimePattern());
        }

        @Override
        String getAlarmResultProtocol(JAlarmClockTicket alarm) {
            return "RWUP "
                    + JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
                    + " "
                    + alarm.getDateTimeObject().toString(getDateTimePattern())
                    + " " + alarm.getStatus().toPmsAbbr(this);
        }

    };

    /**
     * Used by each constant's alarm builders; MICROS also uses it in its charging record, CMNET
     * does not.
     */
    private final String dateTimePattern;

    EPMS(String dateTimePattern) {
        this.dateTimePattern = dateTimePattern;
    }

    public String getDateTimePattern() {
        return dateTimePattern;
    }

    /**
     * Matches name() exactly; null or unknown input returns null.
     */
    public static EPMS getEnum(String value) {
        return Stream.of(values()).filter((e) -> e.name().equals(value)).findAny().orElse(null);
    }

    /**
     * The alarm builders are package-private, so only code in this package can call them, while
     * parseChargingProtocol is public.
     */
    abstract String getScheduledAlarmProtocol(JAlarmClockTicket alarm);

    abstract String getCanceledAlarmProtocol(JAlarmClockTicket alarm);

    abstract String getAlarmResultProtocol(JAlarmClockTicket alarm);

    public abstract String parseChargingProtocol(JChargingTicket ticket);

}

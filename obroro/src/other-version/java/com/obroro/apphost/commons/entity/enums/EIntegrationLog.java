/*
 * Categories for integration log entries; each constant except CDR overrides toString to give a
 * readable label, so printing a constant yields that label while name() and valueOf still use the
 * identifiers. Stored labels cannot be turned back into constants with valueOf, since a label such
 * as Check-In differs from its name CHECKIN.
 */
package com.obroro.apphost.commons.entity.enums;

public enum EIntegrationLog
{
    PROTOCOL
    {
        @Override
        public String toString()
        {
            return "Protocol";
        }
    },

    CHECKIN
    {
        @Override
        public String toString()
        {
            return "Check-In";
        }
    },

    CHECKOUT
    {
        @Override
        public String toString()
        {
            return "Check-Out";
        }
    },

    ROOM_STATUS
    {
        @Override
        public String toString()
        {
            return "Room Status";
        }
    },

    MINIBAR
    {
        @Override
        public String toString()
        {
            return "Minibar";
        }
    },

    /**
     * The four alarm entries split by who acted, PMS or PBX, and by scheduling versus canceling.
     */
    ALARM_PMS
    {
        @Override
        public String toString()
        {
            return "Alarm clock scheduled by PMS";
        }
    },

    ALARM_CANCEL_PMS
    {
        @Override
        public String toString()
        {
            return "Alarm clock canceled by PMS";
        }
    },

    ALARM_PBX
    {
        @Override
        public String toString()
        {
            return "Alarm clock scheduled by PBX";
        }
    },

    ALARM_CANCEL_PBX
    {
        @Override
        public String toString()
        {
            return "Alarm clock canceled by PBX";
        }
    },

    ROOM_MOVE
    {
        @Override
        public String toString()
        {
            return "Room Move";
        }
    },

    /**
     * This label is the only one not written in English.
     */
    CHARGING
    {
        @Override
        public String toString()
        {
            return "Bilhete de tarifação";
        }
    },

    BUFFER
    {
        @Override
        public String toString()
        {
            return "Ticket sent from buffer";
        }
    },

    MAILBOX
    {
        @Override
        public String toString()
        {
            return "PBX mailbox";
        }
    },

    /**
     * No body, so toString falls back to Enum's default and returns the name CDR.
     */
    CDR,

    GUEST_CHANGE
    {
        @Override
        public String toString()
        {
            return "Guest Data Change";
        }
    }
}

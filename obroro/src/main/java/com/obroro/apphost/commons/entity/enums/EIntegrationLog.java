/*
 * Enumerates event kinds, each with a display label returned by toString, for example "Check-In"
 * for CHECKIN or "Alarm clock canceled by PBX" for ALARM_CANCEL_PBX. The constants have no fields
 * or other methods, so the label is all they add beyond name() and ordinal(). Each label is fixed
 * in the constant's own body, so changing one label does not affect any other constant.
 */
package com.obroro.apphost.commons.entity.enums;

/**
 * Because toString is overridden, code that needs a constant's identifier must call name(). The
 * built-in valueOf(String) accepts only names, so a label such as "Room Move" cannot be parsed
 * back with it.
 */
public enum EIntegrationLog {

    PROTOCOL {
        @Override
        public String toString() {
            return "Event system";
        }
    },
    CHECKIN {
        @Override
        public String toString() {
            return "Check-In";
        }
    },
    CHECKOUT {
        @Override
        public String toString() {
            return "Check-Out";
        }
    },
    ROOM_STATUS {
        @Override
        public String toString() {
            return "Room Status";
        }
    },
    MINIBAR {
        @Override
        public String toString() {
            return "Minibar";
        }
    },
    ALARM_PMS {
        @Override
        public String toString() {
            return "Alarm clock scheduled by PMS";
        }
    },
    ALARM_CANCEL_PMS {
        @Override
        public String toString() {
            return "Alarm clock canceled by PMS";
        }
    },
    ALARM_PBX {
        @Override
        public String toString() {
            return "Alarm clock scheduled by PBX";
        }
    },
    ALARM_CANCEL_PBX {
        @Override
        public String toString() {
            return "Alarm clock canceled by PBX";
        }
    },
    ROOM_MOVE {
        @Override
        public String toString() {
            return "Room Move";
        }
    },
    CHARGING {
        @Override
        public String toString() {
            return "Bilhete de tarifação";
        }
    },
    BUFFER {
        @Override
        public String toString() {
            return "Ticket sent from buffer";
        }
    },
    MAILBOX {
        @Override
        public String toString() {
            return "PBX mailbox";
        }
    },
    EXTENSIONS {
        @Override
        public String toString() {
            return "Extensions PBX";
        }
    },
    /**
     * CDR is the only constant without a toString override, so its label is the constant name,
     * "CDR".
     */
    CDR,
    GUEST_CHANGE {
        @Override
        public String toString() {
            return "Guest Data Change";
        }
    },
    CHECKIN_ROOM_MOVE {
        @Override
        public String toString() {
            return "Checkin - room move";
        }
    },
    CHECKOUT_ROOM_MOVE {
        @Override
        public String toString() {
            return "Checkout - room move";
        }
    },
    SYNC_BD_CMNET {
        @Override
        public String toString() {
            return "Sincronismo BD";
        }
    },
    MOVE_BD_CMNET {
        @Override
        public String toString() {
            return "Room move - BD";
        }
    },
    CHECKIN_BD_CMNET {
        @Override
        public String toString() {
            return "Checkin - BD";
        }
    },
    CHECKOUT_BD_CMNET {
        @Override
        public String toString() {
            return "Checkout - BD";
        }
    },
    EXCLUDED_ROOM {
        @Override
        public String toString() {
            return "Room excluded";
        }
    }
}

/*
 * Two filters each hold a list and find an entry by scanning it in order, giving back the first
 * match or null. Each also swaps an entity's nested user or room for the matching entry from its
 * list. Both are inner, non-static classes, so creating one needs an enclosing JCollectionsUtils
 * instance.
 */
package com.obroro.leucobotmodel.model.util;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JUser;

import java.util.List;

public final class JCollectionsUtils {
    /**
     * Filter users by attribute.
     */
    public class UserFilter {
        private final List<JUser> users;

        public UserFilter(List<JUser> users){
            this.users = users;
        }

        /**
         * A user whose own id is null makes the scan throw; a null argument matches no user, so
         * the result is null.
         */
        public JUser findById(Long id) {
            return users.stream()
                .filter(u -> u.getId().equals(id))
                .findFirst()
                .orElse(null);
        }

        public void setUser(JBotMessage message) {
            if (message.getSystemUser() != null){
                // If no user in the list has that id, the message's user becomes null.
                message.setSystemUser(findById(message.getSystemUser().getId()));
            }

        }
    }


    /**
     * Filter rooms by attribute.
     */
    public class RoomFilter {
        private final List<JRoom> rooms;

        public RoomFilter(List<JRoom> rooms){
            this.rooms = rooms;
        }

        public JRoom findByNumber(String number) {
            // A null or empty number returns null without scanning.
            if (number == null || number.isEmpty()) {
                return null;
            }

            return rooms.stream()
                    .filter(r -> number.equals(r.getNumber()))
                    .findFirst()
                    .orElse(null);
        }

        /**
         * A room whose number is not in the list is replaced with null.
         */
        public void setRoomforAuthorization(JAuthorization auth){
            if (auth.getRoom() != null)
                auth.setRoom(findByNumber(auth.getRoom().getNumber()));
        }
    }
}

/*
 * Swaps entity references for the matching instances from in-memory lists: UserFilter matches
 * users by id and RoomFilter matches rooms by number. Each does a linear scan and takes the first
 * hit. When nothing matches, the setters store null in place of the old reference. Both filters
 * are inner classes, so they are built from an outer instance, as in new JCollectionsUtils().new
 * RoomFilter(rooms).
 */
package com.obroro.leucobotmodel.model.util;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JUser;

import java.util.List;

public final class JCollectionsUtils {

  public class UserFilter {

    private final List<JUser> users;

    public UserFilter(List<JUser> users) {
      this.users = users;
    }

    public JUser findById(Long id) {
      // A null id never matches, because equals(null) is false, so the result is null.
      return users.stream()
          .filter(u -> u.getId().equals(id))
          .findFirst()
          .orElse(null);
    }

    /**
     * Informa o usuario na mensagem
     *
     * @param message
     */
    public void setUser(JBotMessage message) {
      if (message.getSystemUser() != null) {
        message.setSystemUser(findById(message.getSystemUser().getId()));
      }
    }
  }

  public class RoomFilter {

    private final List<JRoom> rooms;

    public RoomFilter(List<JRoom> rooms) {
      this.rooms = rooms;
    }

    /**
     * Procura o quarto pelo numero
     *
     * @param number
     */
    public JRoom findByNumber(String number) {
      // Guarded because the lambda calls number.equals; rooms whose number is null simply never
      // match.
      if (number == null || number.isEmpty()) {
        return null;
      }

      return this.rooms.stream()
          .filter(r -> number.equals(r.getNumber()))
          .findFirst()
          .orElse(null);
    }

    /**
     * Atualiza o quarto informado na autorização
     *
     * @param auth
     */
    public void setRoomforAuthorization(JAuthorization auth) {
      if (auth.getRoom() != null) {
        auth.setRoom(findByNumber(auth.getRoom().getNumber()));
      }
    }

    /**
     * Atualiza o quarto informado na {@link JBotUsersRequest}
     *
     * @param request
     */
    public void setRoomforBotUsersRequest(JBotUsersRequest request) {
      if (request.getBotUser() != null
          && request.getBotUser().getAuthorization() != null
          && request.getBotUser().getAuthorization().getRoom() != null) {

        // Each link of the chain was checked above; the room is replaced even when no match
        // exists, which leaves null.
        request.getBotUser().getAuthorization()
            .setRoom(findByNumber(request.getBotUser().getAuthorization().getRoom().getNumber()));
      }
    }

  }
}

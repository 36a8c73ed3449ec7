/*
 * Catalogues the default images, each with a label, a file name, a MIME type, a folder and an
 * aspect ratio written as width:height. A folder and file name pair can be turned back into its
 * entry.
 */
package com.obroro.leucobotcommons.commons.enums;

public enum EDefaultPhoto {

    DEFAULT_PHOTO_MESSAGES("Recados", "foto_de_recados.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_REQUESTS("Solicitações", "foto_de_solicitacoes.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_ATTEND_REQUESTS("Previsão de atendimento", "foto_de_atendimento.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_LOGO_LOGIN("Logo do Hotel (login)", "logo_do_hotel_login.png", "image/png", "res/img", "2:1"),
    DEFAULT_PHOTO_LOGO_MENU("Logo do Hotel (menu)", "logo_do_hotel_menu.png", "image/png", "res/img", "2:1"),
    DEFAULT_PHOTO_CHECKIN("Check-in", "checkin.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_CHECKOUT("Check-out", "checkout.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_CART_RESUME("Resumo de pedidos", "cart.png", "image/png", "res/img", "1:1"),
    DEFAULT_PHOTO_FEEDBACKS("Feedbacks", "foto_de_feedbacks.png", "image/png", "res/img", "2:1");

    private final String name;
    private final String fileName;
    private final String type;
    private final String path;
    private final String aspectRatio;

    EDefaultPhoto(String name, String fileName, String type, String path, String aspectRatio) {
        this.name = name;
        this.fileName = fileName;
        this.type = type;
        this.path = path;
        this.aspectRatio = aspectRatio;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Appends a slash to the stored folder, so getPath() + getFileName() for DEFAULT_PHOTO_CHECKIN
     * gives "res/img/checkin.png".
     */
    public final String getPath() {
        return path + "/";
    }

    public final String getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Compares against getPath(), so the path argument must carry the trailing slash: ("res/img/",
     * "cart.png") finds DEFAULT_PHOTO_CART_RESUME, but ("res/img", "cart.png") returns null, as
     * does any unmatched pair.
     */
    public static EDefaultPhoto getFileByPath(String path, String fileName) {
        for (EDefaultPhoto e : EDefaultPhoto.values()) {
            if (e.getPath().equals(path) && e.getFileName().equals(fileName)) {
                return e;
            }
        }
        return null;
    }
}

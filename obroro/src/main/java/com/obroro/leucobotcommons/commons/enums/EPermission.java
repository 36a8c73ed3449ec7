/*
 * Enumerates permission entries, each with a numeric id, a Portuguese label, a group number and a
 * relative URL path. Three linear lookups over values() return null when nothing matches. Ids run
 * 1 to 34 in declaration order and every URL is distinct, but several labels repeat across groups.
 */
package com.obroro.leucobotcommons.commons.enums;

public enum EPermission {

    /**
     * Group 1 entries use guestbot/ paths, group 2 cadastro/ and group 3 relatorio/. Group 4 mixes
     * prefixes, so EVENT_TRACKER has a relatorio/ path yet sits in group 4, and the group cannot
     * be derived from the URL.
     */
    BOT_CLIENT_REQUEST(1,"Solicitações", 1, "guestbot/solicitacoes-de-hospedes"),
    CLIENT_LEND(2,"Empréstimos de objetos", 1, "guestbot/emprestimo"),
    GUEST_ATTEND(3,"Atendimento", 1, "guestbot/atendimento"),
    GUEST_FEEDBACK(4,"Feedbacks/NPS", 1, "guestbot/feedback"),
    MESSAGE(5,"Recados", 1, "guestbot/mensagens"),
    COMUNICATION(6,"Comunicados", 1, "guestbot/broadcast"),
    SITE(7,"Site", 1, "guestbot/site"),

    CATEGORY(8,"Categoria", 2, "cadastro/categoria"),
    ITEM_EXTRA(9,"Itens Extras", 2, "cadastro/extra"),
    ITEM_RESTAURANT(10,"Itens de Restaurante", 2, "cadastro/restaurante"),
    ITEM_MAINTENANCE(11,"Itens de Manutenção", 2, "cadastro/manutencao"),
    ATTEND_TIME(12,"Tempo de atendimento", 2, "cadastro/atendimento"),
    USERS(13,"Usuário", 2, "cadastro/usuario"),
    AUTHORIZATION(14,"Check-in/Check-out", 2, "cadastro/autorizacao"),
    SECTION(15,"Setor e Permissões", 2, "cadastro/setor"),
    DISTRIBUTION_LIST(16,"Lista de distribuição", 2, "cadastro/lista-de-distribuicao"),
    UPLOAD_LOGO(17,"Banco de imagens", 2, "cadastro/foto"),
    IMAGE(18,"Upload de imagens", 2, "cadastro/imagem"),
    GUEST_MESSAGE(19,"Mensagem ao hóspede", 2, "cadastro/mensagem"),
    MENU_BOT(20,"Menu | Informações", 2, "cadastro/menu-bot"),
    MENU_BOT_TEMPLATES(21,"Menu | Serviços", 2, "cadastro/templates"),
    MENU_NO_GUEST(22,"Menu | Proximidades", 2, "cadastro/menu-no-guest"),
    FAQ(23, "Faq", 2, "cadastro/faq"),


    REP_BOT_CLIENT_REQUEST(24,"Solicitações", 3, "relatorio/solicitacoes-de-hospedes"),
    REP_ITEM_EXTRA(25,"Itens Extras", 3, "relatorio/extra"),
    REP_ITEM_RESTAURANT(26,"Itens de Restaurante", 3, "relatorio/restaurante"),
    REP_BOT_CLIENT_LEND(27,"Empréstimos", 3, "relatorio/emprestimo"),
    REP_BOT_CLIENT_ATTEND(28,"Atendimentos", 3, "relatorio/atendimento"),
    REP_BOT_CLIENT_FEEDBACK(29,"Feedbacks/NPS", 3, "relatorio/feedback"),
    REP_BOT_CLIENT_MESSAGE(30,"Recados", 3, "relatorio/recado"),
    REP_BOT_EXCEPTIONS(31,"Exceções", 3, "relatorio/excecao"),

    CONFIG(32,"Configurações", 4, "propriedades-bot/configuracoes"),
    EVENT_TRACKER(33,"Rastreador de Eventos", 4, "relatorio/rastreador-de-eventos"),
    BACKUP(34,"Backup", 4, "propriedades-bot/backup");

    private final Integer id;
    private final String description;
    private final Integer group;
    private final String url;

    EPermission(Integer id, String description, Integer group, String url) {
        this.id = id;
        this.description = description;
        this.group = group;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Integer getGroup() {
        return group;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Because ids are unique, the first match is the only one: getById(33) returns EVENT_TRACKER.
     * An unknown id or null returns null, since equals against null is false.
     */
    public static EPermission getById(Integer id) {
        for (EPermission permission : EPermission.values()) {
            if (permission.getId().equals(id))
                return permission;
        }
        return null;
    }

    // Matches against the description text
    public static EPermission getByDescription(String description) {
        // The match is exact and case-sensitive, so "faq" does not find "Faq". A null argument
        // returns null.
        for (EPermission permission : EPermission.values()) {
            // Labels repeat, so the first constant in declaration order wins. "Recados" returns
            // MESSAGE (5), never REP_BOT_CLIENT_MESSAGE (30), and "Solicitações" returns
            // BOT_CLIENT_REQUEST.
            if (permission.getDescription().equals(description))
                return permission;
        }
        return null;
    }
    public static EPermission getByUrl(String url) {
        for (EPermission permission : EPermission.values()) {

            // The comparison is exact and case-sensitive, with no trimming. Since each URL is
            // distinct, "cadastro/faq" maps only to FAQ, and null returns null.
            if (permission.getUrl().equals(url))
                return permission;
        }
        return null;
    }


}

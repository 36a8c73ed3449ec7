-- Rows the program needs to be used at all. Load after schema.sql into a new database:
--   psql -v ON_ERROR_STOP=1 -d leucobot -f seed.sql

-- Request services: the ids are the JRequestService constants.
INSERT INTO request_service (id, name) VALUES
    (1,  'Extras'),             -- EXTRAS
    (2,  'Limpeza'),            -- CLEANING
    (3,  'Manutenção'),         -- MAINTENANCE
    (4,  'Restaurante'),        -- RESTAURANT
    (5,  'Lavanderia'),         -- LAUNDRY
    (6,  'Estacionamento'),     -- PARKING
    (7,  'Mensageiro'),         -- COURIER
    (8,  'Transfer'),           -- TRANSFER
    (9,  'Táxi'),               -- TAXI
    (10, 'Check-out'),          -- CHECKOUT
    (11, 'Despertador'),        -- ALARM_CLOCK
    (12, 'Recepção'),           -- FRONT_DESK
    (13, 'Reserva'),            -- BOOKING
    (14, 'Comunicado'),         -- BROADCAST
    (15, 'Late check-out'),     -- LATE_CHECKOUT
    (16, 'Recado'),             -- MESSAGE
    (17, 'Reclamação'),         -- COMPLAINT
    (18, 'Elogio'),             -- PRAISE
    (19, 'Gerência'),           -- MANAGER
    (20, 'Atendimento'),        -- SERVICE
    (21, 'NPS'),                -- NPS
    (22, 'Sugestão de melhoria'), -- IMPROVEMENT
    (23, 'Chat'),               -- CHAT
    (24, 'Empréstimo'),         -- LEND
    (25, 'Exceção');            -- EXCEPTION
SELECT setval('request_service_id_seq', (SELECT max(id) FROM request_service));

-- Cart types: JCartType.CART_EXTRA = 1 (no price) and CART_RESTAURANT = 2 (priced).
INSERT INTO cart_type (id, description, tax, has_price) VALUES
    (1, 'Extras',      0, false),
    (2, 'Restaurante', 0, true);
SELECT setval('cart_type_id_seq', (SELECT max(id) FROM cart_type));

-- The manager section, JSection.MANAGER = 1. Its permissions column holds every EPermission as
-- JSectionDAO writes it (Gson of List<EPermission>: a JSON list of the constant names). The
-- program gives the manager every menu and request service at login anyway
-- (JPermissionUtils.setUserPermission), so no permission rows are needed.
INSERT INTO section (id, name, description, permissions) VALUES
    (1, 'Gerência', 'Gerência do hotel: acesso a todas as páginas e solicitações',
     '["BOT_CLIENT_REQUEST","CLIENT_LEND","GUEST_ATTEND","GUEST_FEEDBACK","MESSAGE","COMUNICATION","SITE",'
     '"CATEGORY","ITEM_EXTRA","ITEM_RESTAURANT","ITEM_MAINTENANCE","ATTEND_TIME","USERS","AUTHORIZATION",'
     '"SECTION","DISTRIBUTION_LIST","UPLOAD_LOGO","IMAGE","GUEST_MESSAGE","MENU_BOT","MENU_BOT_TEMPLATES",'
     '"MENU_NO_GUEST","FAQ","REP_BOT_CLIENT_REQUEST","REP_ITEM_EXTRA","REP_ITEM_RESTAURANT",'
     '"REP_BOT_CLIENT_LEND","REP_BOT_CLIENT_ATTEND","REP_BOT_CLIENT_FEEDBACK","REP_BOT_CLIENT_MESSAGE",'
     '"REP_BOT_EXCEPTIONS","CONFIG","EVENT_TRACKER","BACKUP"]');
SELECT setval('section_id_seq', (SELECT max(id) FROM section));

-- The admin user of the manager section: login admin, password admin (stored as the lower-case
-- hex MD5 that JDigestUtils.md5Hash gives), with the configuration row that
-- JRegUserController creates for every new user.
INSERT INTO _user (id, section_fk, name, login, password, active) VALUES
    (1, 1, 'Administrador', 'admin', '21232f297a57a5a743894a0e4a801fc3', true);
SELECT setval('_user_id_seq', (SELECT max(id) FROM _user));

INSERT INTO _user_config (id, sound_notification, _user_fk) VALUES (1, true, 1);
SELECT setval('_user_config_id_seq', (SELECT max(id) FROM _user_config));

-- Settings read with readByName(...).getValue(), which throws on a missing row: SERVER_HOST
-- (JCheckoutJob, JRegAuthorizationController) and HOTEL_NAME (the report controllers). Values are
-- the EPropertyKey defaults.
INSERT INTO property (name, value) VALUES
    ('SERVER_HOST', 'http://localhost:8686/leucobot'),
    ('HOTEL_NAME',  'hotel');

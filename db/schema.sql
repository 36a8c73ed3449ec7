-- Schema of the leucobot database (PostgreSQL).
--
-- Every table and column here is one that the DAOs' SQL uses (obroro
-- .../leucobotmodel/model/dao). Types follow the JDBC calls: setLong/getLong -> bigint,
-- setInt/getInt -> integer, setBoolean -> boolean, setDouble -> numeric, setString -> varchar/text
-- (JSON held as text, since the DAOs bind it with setString). Tables whose DAO inserts without an
-- id and reads it back with RETURNING id have a bigserial key; tables keyed by a String the code
-- makes have a varchar key. Names starting with an underscore (_user, _authorization, _group...)
-- are plain identifiers, written unquoted as the DAOs write them.
--
-- Load into an empty database: psql -v ON_ERROR_STOP=1 -d leucobot -f schema.sql

-- Settings, one row per EPropertyKey constant name (JPropertyDAO).
CREATE TABLE property (
    name  varchar(100) PRIMARY KEY,
    value text
);

-- Request services, ids 1-25 are the JRequestService constants (JRequestServiceDAO).
CREATE TABLE request_service (
    id   bigserial PRIMARY KEY,
    name varchar(255)
);

-- Sections; permissions holds the menu permissions as a JSON list of EPermission names
-- (JSectionDAO: gson.toJson(List<EPermission>)).
CREATE TABLE section (
    id          bigserial PRIMARY KEY,
    name        varchar(255),
    description text,
    permissions text
);

-- Which request services a section may work (JPermissionDAO, JSectionDAO).
CREATE TABLE permission (
    id                 bigserial PRIMARY KEY,
    section_fk         bigint NOT NULL REFERENCES section (id) ON DELETE CASCADE,
    request_service_fk bigint NOT NULL REFERENCES request_service (id) ON DELETE CASCADE
);
CREATE INDEX permission_section_fk_idx ON permission (section_fk);

-- Staff users (JUserDAO). password is the lower-case hex MD5 of the password; token holds
-- List<String>.toString() of the user's notification tokens.
CREATE TABLE _user (
    id         bigserial PRIMARY KEY,
    section_fk bigint REFERENCES section (id),
    name       varchar(255),
    login      varchar(255) NOT NULL UNIQUE,
    password   varchar(255),
    active     boolean NOT NULL DEFAULT true,
    token      text
);

-- One configuration row per staff user (JUserConfigDAO; JUserDAO joins it on _user_fk).
CREATE TABLE _user_config (
    id                 bigserial PRIMARY KEY,
    sound_notification boolean NOT NULL DEFAULT true,
    _user_fk           bigint NOT NULL UNIQUE REFERENCES _user (id) ON DELETE CASCADE
);

-- Guest check-in authorizations (JAuthorizationDAO). checkin/expire are epoch milliseconds,
-- role_fk is an EBotRole id (an enum, so no table and no foreign key), type an ECheckinType id,
-- room_number the room's number as text (bound with setString). bot_user_fk is only read, by the
-- BOT_USER_ID_EQ criterion; no DAO writes it.
CREATE TABLE _authorization (
    id           bigserial PRIMARY KEY,
    name         varchar(255),
    email        varchar(255),
    is_expirable boolean NOT NULL DEFAULT false,
    checkin      bigint,
    expire       bigint,
    role_fk      bigint,
    room_number  varchar(50),
    active       boolean NOT NULL DEFAULT true,
    user_fk      bigint REFERENCES _user (id) ON DELETE SET NULL,
    type         bigint,
    bot_user_fk  varchar(255)
);
CREATE INDEX _authorization_room_number_idx ON _authorization (room_number);

-- Guests as the bot knows them, keyed by the bot platform's id (JBotUserDAO). extras is a JSON
-- object as text.
CREATE TABLE bot_user (
    id                varchar(255) PRIMARY KEY,
    name              varchar(255),
    address           text,
    city              varchar(255),
    email             varchar(255),
    source            varchar(255),
    phone_number      varchar(100),
    photo_uri         text,
    cell_phone_number varchar(100),
    gender            varchar(50),
    time_zone         varchar(100),
    culture           varchar(50),
    extras            text,
    _group            varchar(255),
    authorization_fk  bigint REFERENCES _authorization (id) ON DELETE SET NULL
);
CREATE INDEX bot_user_authorization_fk_idx ON bot_user (authorization_fk);

ALTER TABLE _authorization
    ADD CONSTRAINT _authorization_bot_user_fk_fkey
    FOREIGN KEY (bot_user_fk) REFERENCES bot_user (id) ON DELETE SET NULL;

-- FAQ entries; options is a JSON list of JOptions as text (JBotFaqDAO).
CREATE TABLE faq (
    id                     bigserial PRIMARY KEY,
    place_portuguese       text,
    place_english          text,
    place_spanish          text,
    description_portuguese text,
    description_english    text,
    description_spanish    text,
    message_portuguese     text,
    message_english        text,
    message_spanish        text,
    options                text
);

-- Maintenance items (JBotMaintenanceDAO).
CREATE TABLE maintenance_itens (
    id              bigserial PRIMARY KEY,
    name_portuguese varchar(255),
    name_english    varchar(255),
    name_spanish    varchar(255)
);

-- Bot menu cards (JCarouselDAO). father is the parent card's id (NULL at top level); type is an
-- ECarousel id.
CREATE TABLE carousel (
    id                     bigserial PRIMARY KEY,
    title_portuguese       text,
    title_english          text,
    title_spanish          text,
    description_portuguese text,
    description_english    text,
    description_spanish    text,
    position               integer NOT NULL DEFAULT 0,
    father                 bigint,
    type                   integer,
    active                 boolean NOT NULL DEFAULT true
);
CREATE INDEX carousel_father_idx ON carousel (father);

-- Buttons of a card (JCarouselButtonDAO).
CREATE TABLE carousel_button (
    id                      bigserial PRIMARY KEY,
    name_portuguese         text,
    name_english            text,
    name_spanish            text,
    payload_type            varchar(100),
    payload                 text,
    title_portuguese        text,
    title_english           text,
    title_spanish           text,
    url                     text,
    web_view_mode_messenger integer,
    web_view_mode_blip_chat integer,
    description_portuguese  text,
    description_english     text,
    description_spanish     text,
    carousel_fk             bigint NOT NULL REFERENCES carousel (id) ON DELETE CASCADE
);
CREATE INDEX carousel_button_carousel_fk_idx ON carousel_button (carousel_fk);

-- Cart types, ids 1 and 2 are JCartType.CART_EXTRA and CART_RESTAURANT (JCartTypeDAO).
CREATE TABLE cart_type (
    id          bigserial PRIMARY KEY,
    description varchar(255),
    tax         numeric(12, 4) NOT NULL DEFAULT 0,
    has_price   boolean NOT NULL DEFAULT false
);

-- Item categories (JCategoryDAO).
CREATE TABLE category (
    id              bigserial PRIMARY KEY,
    name_portuguese varchar(255),
    name_english    varchar(255),
    name_spanish    varchar(255),
    cart_type_fk    bigint NOT NULL REFERENCES cart_type (id)
);

-- Items of the extras and restaurant carts (JItemDAO). pdv_code is bound with setString (its
-- NULL is sent as an INTEGER NULL, which PostgreSQL assigns to varchar).
CREATE TABLE item (
    id                     bigserial PRIMARY KEY,
    name_portuguese        varchar(255),
    name_english           varchar(255),
    name_spanish           varchar(255),
    description_portuguese text,
    description_english    text,
    description_spanish    text,
    quantity               integer NOT NULL DEFAULT 0,
    category_fk            bigint NOT NULL REFERENCES category (id),
    price                  numeric(12, 2) NOT NULL DEFAULT 0,
    storable               boolean NOT NULL DEFAULT false,
    lend                   boolean,
    max_quantity           integer,
    pdv_code               varchar(100)
);
CREATE INDEX item_category_fk_idx ON item (category_fk);

-- Audit trail (JEventTrackerDAO). event_module is an EModule value, origin/destination ESystem
-- values, date_time epoch milliseconds. room_number is text (the ROOM_NUMBER_IN criterion casts
-- it with ::integer).
CREATE TABLE event_tracker (
    id           bigserial PRIMARY KEY,
    room_number  varchar(50),
    event_module integer,
    responsible  varchar(255),
    date_time    bigint,
    description  text,
    origin       integer,
    destination  integer,
    imei         varchar(100)
);
CREATE INDEX event_tracker_date_time_idx ON event_tracker (date_time);

-- Uploaded default pictures, addressed by (path, file_name) (JBotDefaultPhotoDAO).
CREATE TABLE bot_default_photo (
    name         varchar(255),
    file_name    varchar(255) NOT NULL,
    type         varchar(100),
    path         varchar(1000) NOT NULL,
    aspect_ratio varchar(20),
    PRIMARY KEY (path, file_name)
);

-- Guests' requests, keyed by a String id the code makes (JBotUsersRequestDAO; JCartItensDAO reads
-- request_date, request_date_done, request_service_fk, status). Dates are epoch milliseconds,
-- request_date_done 0 while open; status is an ERequestStatus value. A broadcast has a
-- distribution_list and no bot user.
CREATE TABLE bot_users_request (
    id                 varchar(255) PRIMARY KEY,
    bot_user_fk        varchar(255) REFERENCES bot_user (id) ON DELETE SET NULL,
    request_service_fk bigint REFERENCES request_service (id),
    message            text,
    note               text,
    request_date       bigint,
    request_date_done  bigint,
    status             integer,
    system_user_fk     bigint REFERENCES _user (id) ON DELETE SET NULL,
    distribution_list  text
);
CREATE INDEX bot_users_request_bot_user_fk_idx ON bot_users_request (bot_user_fk);
CREATE INDEX bot_users_request_request_date_idx ON bot_users_request (request_date);

-- Messages of a request's conversation (JBotMessageDAO). A guest's message has bot_user_fk, a
-- staff reply system_user_fk; message_type is an EMessageType value.
CREATE TABLE bot_message (
    id                   varchar(255) PRIMARY KEY,
    bot_users_request_fk varchar(255) REFERENCES bot_users_request (id) ON DELETE CASCADE,
    bot_user_fk          varchar(255) REFERENCES bot_user (id) ON DELETE SET NULL,
    system_user_fk       bigint REFERENCES _user (id) ON DELETE SET NULL,
    date_time            bigint,
    message              text,
    message_type         integer
);
CREATE INDEX bot_message_bot_users_request_fk_idx ON bot_message (bot_users_request_fk);

-- Item lines of a request's cart (JBotUsersRequestDAO, JCartItensDAO). is_borrow is true while a
-- lent item is with the guest; date_time and system_user_fk say when and by whom it came back.
CREATE TABLE cart_itens (
    id                   bigserial PRIMARY KEY,
    bot_users_request_fk varchar(255) NOT NULL REFERENCES bot_users_request (id) ON DELETE CASCADE,
    item_fk              bigint NOT NULL REFERENCES item (id),
    quantity             integer NOT NULL DEFAULT 0,
    is_borrow            boolean,
    date_time            bigint,
    system_user_fk       bigint REFERENCES _user (id) ON DELETE SET NULL
);
CREATE INDEX cart_itens_bot_users_request_fk_idx ON cart_itens (bot_users_request_fk);

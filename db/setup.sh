#!/usr/bin/env bash
# Sets up the leucobot PostgreSQL database on this machine (Debian):
#   - installs PostgreSQL from Debian's packages when it is missing;
#   - starts the cluster;
#   - gives the postgres user the password "postgres" and checks that a password login over TCP
#     on localhost:5432 works (the coordinates JConnectionManager and JBackup use);
#   - creates the database "leucobot" when it is missing and loads schema.sql then seed.sql into
#     it. An existing database is left as it is, unless --reset is given: then it is dropped and
#     made anew.
# Runs as root, or as a user with sudo. Safe to run again.
#
# Usage: bash db/setup.sh [--reset]
set -euo pipefail

DB_NAME=leucobot
DB_USER=postgres
DB_PASSWORD=postgres
DB_HOST=localhost
DB_PORT=5432
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"

RESET=false
for arg in "$@"; do
    case "$arg" in
        --reset) RESET=true ;;
        -h|--help) sed -n '2,12p' "$0"; exit 0 ;;
        *) echo "setup.sh: unknown argument '$arg' (use --reset)" >&2; exit 2 ;;
    esac
done

say() { echo "[db/setup] $*"; }

# Runs a command as root (directly, or through sudo).
as_root() {
    if [ "$(id -u)" -eq 0 ]; then "$@"; else sudo "$@"; fi
}

# Runs a command as the postgres system user (from /, which that user can read).
as_postgres() {
    if [ "$(id -u)" -eq 0 ]; then
        (cd / && runuser -u postgres -- "$@")
    else
        (cd / && sudo -u postgres "$@")
    fi
}

# psql over TCP with the password, as the program connects.
tcp_psql() {
    PGPASSWORD="$DB_PASSWORD" PGCLIENTENCODING=UTF8 \
        psql -X -q -v ON_ERROR_STOP=1 -h "$DB_HOST" -p "$DB_PORT" -U "$DB_USER" "$@"
}

# 1. Install ------------------------------------------------------------------------------------
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || ! command -v psql >/dev/null 2>&1; then
    say "PostgreSQL not found: installing postgresql and postgresql-client from Debian's packages"
    as_root env DEBIAN_FRONTEND=noninteractive apt-get update
    as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql postgresql-client
else
    say "PostgreSQL is installed"
fi

VERSION="$(ls /usr/lib/postgresql | sort -V | tail -n 1)"
CLUSTER=main
say "Using PostgreSQL $VERSION, cluster '$CLUSTER'"

# 2. Cluster ------------------------------------------------------------------------------------
if ! pg_lsclusters -h | awk '{print $1" "$2}' | grep -qx "$VERSION $CLUSTER"; then
    say "No cluster $VERSION/$CLUSTER: creating it on port $DB_PORT"
    as_root pg_createcluster --port "$DB_PORT" "$VERSION" "$CLUSTER"
fi

CLUSTER_PORT="$(pg_lsclusters -h | awk -v v="$VERSION" -v c="$CLUSTER" '$1==v && $2==c {print $3}')"
if [ "$CLUSTER_PORT" != "$DB_PORT" ]; then
    echo "[db/setup] cluster $VERSION/$CLUSTER listens on port $CLUSTER_PORT, not $DB_PORT;" \
         "the program connects to $DB_HOST:$DB_PORT" >&2
    exit 1
fi

if pg_lsclusters -h | awk -v v="$VERSION" -v c="$CLUSTER" '$1==v && $2==c {print $4}' | grep -q online; then
    say "Cluster $VERSION/$CLUSTER is running"
else
    say "Starting cluster $VERSION/$CLUSTER"
    as_root pg_ctlcluster "$VERSION" "$CLUSTER" start
fi

# Wait until it accepts connections.
for _ in $(seq 1 30); do
    if pg_isready -q -h "$DB_HOST" -p "$DB_PORT"; then break; fi
    sleep 1
done
pg_isready -h "$DB_HOST" -p "$DB_PORT" >/dev/null || { echo "[db/setup] PostgreSQL does not answer on $DB_HOST:$DB_PORT" >&2; exit 1; }

# 3. Password and TCP access --------------------------------------------------------------------
say "Setting the password of database user '$DB_USER'"
as_postgres psql -X -q -p "$DB_PORT" -d postgres -v ON_ERROR_STOP=1 \
    -c "ALTER USER $DB_USER WITH PASSWORD '$DB_PASSWORD';"

if tcp_psql -d postgres -tA -c 'SELECT 1' >/dev/null 2>&1; then
    say "Password login over TCP on $DB_HOST:$DB_PORT works"
else
    # Debian's default pg_hba.conf allows password logins from 127.0.0.1/::1; put such lines back
    # at the top when they were changed, then reload.
    HBA="$(as_postgres psql -X -q -p "$DB_PORT" -d postgres -tA -c 'SHOW hba_file;')"
    if as_root grep -q '^# leucobot (db/setup.sh)' "$HBA"; then
        say "Password login over TCP failed, though $HBA already has the leucobot lines"
    else
        say "Password login over TCP failed: adding md5/scram host lines for localhost to $HBA"
        as_root cp "$HBA" "$HBA.bak-leucobot"
        {
            echo "# leucobot (db/setup.sh): password logins from localhost"
            echo "host    all    all    127.0.0.1/32    md5"
            echo "host    all    all    ::1/128         md5"
            as_root cat "$HBA.bak-leucobot"
        } | as_root tee "$HBA" >/dev/null
        as_root pg_ctlcluster "$VERSION" "$CLUSTER" reload
    fi
    sleep 1
    if tcp_psql -d postgres -tA -c 'SELECT 1' >/dev/null; then
        say "Password login over TCP on $DB_HOST:$DB_PORT works"
    else
        echo "[db/setup] still cannot log in as $DB_USER on $DB_HOST:$DB_PORT" >&2
        exit 1
    fi
fi

# 4. Database -----------------------------------------------------------------------------------
db_exists() {
    [ "$(tcp_psql -d postgres -tA -c "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'")" = "1" ]
}

if $RESET && db_exists; then
    say "--reset: dropping database '$DB_NAME'"
    tcp_psql -d postgres -c "DROP DATABASE $DB_NAME WITH (FORCE);"
fi

if db_exists; then
    say "Database '$DB_NAME' exists: left as it is (use --reset to make it anew)"
else
    say "Creating database '$DB_NAME' (UTF8)"
    tcp_psql -d postgres -c "CREATE DATABASE $DB_NAME WITH ENCODING 'UTF8' TEMPLATE template0;"
fi

# Loads the schema and the seed rows into a database that has no tables yet.
TABLES="$(tcp_psql -d "$DB_NAME" -tA -c "SELECT count(*) FROM pg_tables WHERE schemaname = 'public'")"
if [ "$TABLES" = "0" ]; then
    say "Loading $DIR/schema.sql"
    tcp_psql -d "$DB_NAME" -1 -f "$DIR/schema.sql"
    say "Loading $DIR/seed.sql"
    tcp_psql -d "$DB_NAME" -1 -o /dev/null -f "$DIR/seed.sql"
else
    say "Database '$DB_NAME' already has $TABLES tables: schema and seed not loaded again"
fi

# 5. Backup scripts, restart stand-in, SSH server for the remote backup copy --------------------
as_root bash "$DIR/../scripts/setup-backup.sh"

say "Done: jdbc:postgresql://$DB_HOST:$DB_PORT/$DB_NAME (user $DB_USER, password $DB_PASSWORD)"

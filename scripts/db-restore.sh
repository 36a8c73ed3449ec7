#!/bin/sh
# Restores a backup into the database leucobot (localhost:5432, user postgres). Installed as
# /opt/obroro/leucobot/db-restore.sh (scripts/setup-backup.sh), where JBackup.restore calls it:
#   PGPASSWORD=DB_PASSWORD sh db-restore.sh DUMP
# DUMP is the custom-format pg_dump archive (named .sql) that JBackup extracted from the backup's
# .tar.gz. Every object in the dump is dropped and made again from it in one transaction (so the
# database never shows half a restore, and a failure changes nothing); then the extracted dump is
# removed, leaving the .tar.gz as it was.
set -u
if [ $# -ne 1 ]; then
    echo "usage: PGPASSWORD=DB_PASSWORD db-restore.sh DUMP" >&2
    exit 2
fi
dump=$1

status=0
pg_restore -h localhost -p 5432 -U postgres -d leucobot \
    --clean --if-exists --single-transaction "$dump" || status=$?
rm -f "$dump"
[ "$status" -eq 0 ] && echo "db-restore.sh: $dump restored into leucobot"
exit "$status"

#!/bin/sh
# Copies a backup archive to the remote backup server. Installed as
# /opt/obroro/leucobot/db-backup.sh (scripts/setup-backup.sh), where JBackup calls it after each
# backup when the REMOTE_BACKUP setting is true:
#   PASSWORD_BASE64=... sh db-backup.sh FILE TYPE HOST PORT USER PATH
# TYPE SSH (the default of BACKUP_TYPE): scp over SSH, logging in with the password (sshpass; the
# password, Base64 encoded in PASSWORD_BASE64, comes in the environment, never on a command line).
# A host seen for the first time is accepted and remembered; a known host whose key changed is
# refused.
set -eu
if [ $# -ne 6 ]; then
    echo "usage: PASSWORD_BASE64=... db-backup.sh FILE TYPE HOST PORT USER PATH" >&2
    exit 2
fi
file=$1 type=$2 host=$3 port=$4 user=$5 path=$6

case "$type" in
    SSH|ssh)
        SSHPASS=$(printf '%s' "$PASSWORD_BASE64" | base64 -d)
        export SSHPASS
        sshpass -e scp -q -P "$port" -o StrictHostKeyChecking=accept-new \
            -o PreferredAuthentications=password,keyboard-interactive -o NumberOfPasswordPrompts=1 \
            "$file" "$user@$host:$path"
        echo "db-backup.sh: $file copied to $user@$host:$path"
        ;;
    *)
        echo "db-backup.sh: backup type '$type' is not supported (only SSH)" >&2
        exit 1
        ;;
esac

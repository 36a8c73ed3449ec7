#!/usr/bin/env bash
# Installs what the settings and backup pages run (db/setup.sh calls it; safe to run again):
#   - scripts/db-backup.sh and db-restore.sh as /opt/obroro/leucobot/, where JBackup calls them,
#     and the Debian packages they use (sshpass, openssh-client);
#   - sudo, and stubs/leucobot-service as /etc/init.d/leucobot (the stand-in that
#     `sudo service leucobot restart` runs);
#   - an SSH server on this machine's loopback to copy remote backups to (Debian's
#     openssh-server): the local user leucobot-bkp, password leucobot-bkp, backups folder
#     /home/leucobot-bkp/backups, and an sshd of its own on 127.0.0.1:2222 (configuration
#     /etc/ssh/sshd_config_leucobot) that lets only that user in. The machine's own sshd and its
#     configuration are left alone.
# Runs as root.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
ROOT="$(cd "$DIR/.." && pwd)"
say() { echo "[scripts/setup-backup] $*"; }

BKP_USER=leucobot-bkp
BKP_PASSWORD=leucobot-bkp
SSHD_CONFIG=/etc/ssh/sshd_config_leucobot
SSHD_PID=/run/sshd-leucobot.pid

missing=""
command -v sudo >/dev/null || missing="$missing sudo"
command -v sshpass >/dev/null || missing="$missing sshpass"
command -v scp >/dev/null || missing="$missing openssh-client"
[ -x /usr/sbin/sshd ] || missing="$missing openssh-server"
if [ -n "$missing" ]; then
    say "installing from Debian's packages:$missing"
    env DEBIAN_FRONTEND=noninteractive apt-get update
    env DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi

say "installing db-backup.sh and db-restore.sh in /opt/obroro/leucobot/"
install -d /opt/obroro/leucobot
install -m 755 "$DIR/db-backup.sh" "$DIR/db-restore.sh" /opt/obroro/leucobot/

say "installing the leucobot service stand-in as /etc/init.d/leucobot"
install -m 755 "$ROOT/stubs/leucobot-service" /etc/init.d/leucobot

id -u "$BKP_USER" >/dev/null 2>&1 || useradd -m -s /bin/sh "$BKP_USER"
echo "$BKP_USER:$BKP_PASSWORD" | chpasswd
install -d -o "$BKP_USER" -g "$BKP_USER" "/home/$BKP_USER/backups"

[ -f /etc/ssh/ssh_host_ed25519_key ] || ssh-keygen -A
cat > "$SSHD_CONFIG" <<CONF
# leucobot (scripts/setup-backup.sh): SSH server for the remote backup copy, loopback only
Port 2222
ListenAddress 127.0.0.1
HostKey /etc/ssh/ssh_host_ed25519_key
PidFile $SSHD_PID
AllowUsers $BKP_USER
PermitRootLogin no
PasswordAuthentication yes
KbdInteractiveAuthentication no
UsePAM no
Subsystem sftp internal-sftp
CONF
mkdir -p /run/sshd
/usr/sbin/sshd -t -f "$SSHD_CONFIG"
if [ -f "$SSHD_PID" ] && kill -0 "$(cat "$SSHD_PID")" 2>/dev/null; then
    say "SSH server for backups already runs on 127.0.0.1:2222"
else
    /usr/sbin/sshd -f "$SSHD_CONFIG"
    say "SSH server for backups started on 127.0.0.1:2222 (user $BKP_USER)"
fi

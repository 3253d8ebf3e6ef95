#!/usr/bin/env bash
# Stand-in host: exit 0 if the NTP server at IP answers a client request on UDP port 123 within 2 s, else 1.
[ "$1" = -s ] && [ -n "$2" ] || { echo "usage: ntp_reachability.sh -s IP" >&2; exit 2; }
exec perl -MIO::Socket::INET -e '
  my $s = IO::Socket::INET->new(PeerAddr => $ARGV[0], PeerPort => 123, Proto => "udp") or exit 1;
  $s->send(pack("C", 0x1b) . ("\0" x 47)) or exit 1;
  my $r = ""; vec($r, fileno($s), 1) = 1;
  select($r, undef, undef, 2) or exit 1;
  my $reply; defined $s->recv($reply, 48) && length($reply) >= 48 ? exit 0 : exit 1;' "$2"

#!/bin/sh
# Stand-in for the panel's serial line, a device: socat makes a pseudo-terminal pair in raw mode,
# one end at /dev/ttyS2, where the app opens its Modbus port, the other at the path given
# (/tmp/modbus-master unless given), for a Modbus RTU master such as mbpoll. Runs until stopped.
exec socat pty,raw,echo=0,link=/dev/ttyS2 pty,raw,echo=0,link="${1:-/tmp/modbus-master}"

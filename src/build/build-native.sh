#!/bin/bash
# Builds the map engine stand-in (stubs/mapengine) into target/native/libMapEngine.so.
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libMapEngine.so stubs/mapengine/MapEngine.c -lm -lpthread

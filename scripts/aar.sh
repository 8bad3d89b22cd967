#!/usr/bin/env bash
# Puts the AARs that Maven copied (target/aar, target/aar-test) on the class path, and makes R and
# target/resources.ap_ with Debian's aapt from src/main/res and every AAR's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar-x $t/generated-sources/r

unpack() { # aar, classes folder
  local d=$t/aar-x/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2" || [ $? = 11 ] # 11: an empty jar
  done
  return 0
}

res=() pkgs=()
for a in $t/aar/*.aar; do
  unpack "$a" $t/classes
  d=$t/aar-x/$(basename "$a" .aar)
  # AndroidX core (flexbox's dependency) repeats android.support's attributes: its classes come, its resources stay out
  case $(basename "$a") in androidx.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $t/aar-test/*.aar; do
  [ -f "$a" ] && [ ! -f $t/aar/$(basename "$a") ] && unpack "$a" $t/test-classes
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_

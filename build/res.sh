#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R with aapt.
set -e
t=$1
cd "$t"
S='' P=''
for f in aars/*.aar test-aars/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar)
  c=classes; case "$f" in test-aars/*) c=test-classes ;; esac
  rm -rf "aar/$n"; mkdir -p "aar/$n" "$c"; unzip -q -o "$f" -d "aar/$n"
  if [ -f "aar/$n/classes.jar" ]; then unzip -q -o "aar/$n/classes.jar" -d "$c" -x 'META-INF/*' || [ $? = 11 ]; fi
  [ "$c" = classes ] || continue
  [ -d "aar/$n/res" ] && [ -n "$(ls aar/$n/res)" ] && S="$S -S aar/$n/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)
  P="$P:$p"
done
mkdir -p generated-sources/r
cd ..
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $(echo $S | sed "s|-S |-S $t/|g") \
  --extra-packages "${P#:}:me.nereo.multi_image_selector" -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"

# Makes the AARs that maven-dependency-plugin copied to target/aar/ usable on the JVM:
#  1. each AAR's classes (classes.jar + libs/*.jar) are extracted into target/classes (on every class path);
#  2. aapt compiles the app's and all AARs' resources into target/resources.ap_ (read by Robolectric)
#     and writes R.java for the app package and, via --extra-packages, for every library package;
#  3. the R classes are compiled into target/classes.
set -e
mkdir -p target/classes target/r
res= pkgs=
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name=".."/> shorthand
    sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml 2>/dev/null || true
    res="$res -S $d/res"
  fi
  pkgs="$pkgs $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)" \
  -J target/r -F target/resources.ap_
javac -d target/classes $(find target/r -name R.java)

# Run by the pom: the Android libraries into target/classes, the resources into target/res.apk and R.
rm -rf target/classes target/aar target/gen
mkdir -p target/classes/META-INF/services target/aar target/gen
add() {
  unzip -qo "$1" -x 'META-INF/services/*' '*module-info.class' 'META-INF/versions/*' -d target/classes
  for s in $(unzip -Z1 "$1" 'META-INF/services/?*' 2>/dev/null); do
    unzip -p "$1" "$s" >> target/classes/$s; echo >> target/classes/$s
  done
}
res= pkgs=
for f in $(java -cp "$cp" coursier.cli.Coursier fetch -q -A aar,jar --reconciliation '*:*:relaxed' \
    org.jetbrains.kotlin:kotlin-stdlib:2.1.0 androidx.compose.ui:ui:1.7.6 androidx.compose.foundation:foundation:1.7.6 \
    androidx.compose.material:material:1.7.6 androidx.compose.material:material-icons-core:1.7.6 \
    androidx.compose.material3:material3:1.3.1 androidx.activity:activity-compose:1.9.3 \
    androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7 androidx.navigation:navigation-compose:2.8.5 \
    androidx.hilt:hilt-navigation-compose:1.2.0 com.google.dagger:hilt-android:2.56.2 androidx.room:room-runtime:2.8.4 \
    androidx.compose.ui:ui-test-junit4:1.7.6 androidx.test.espresso:espresso-core:3.7.0); do
  case $f in
  *.aar)
    d=target/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || add "$j"; done
    if [ -d "$d/res" ]; then
      sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$d"/res/values*/*.xml 2>/dev/null || true
      res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi;;
  *) add "$f";;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.apk --extra-packages "${pkgs#:}"
javac -nowarn -d target/classes $(find target/gen -name R.java)

#!/bin/sh
# Unpack the AARs copied by maven-dependency-plugin and run Debian's aapt to produce R.java (app + every AAR package) and a binary resource APK.
#
#   aapt-package.sh unpack <dir with *.aar> <unpack dir>
#   aapt-package.sh res <AndroidManifest.xml> <app res dir> <unpack dir> <R.java out dir> <resources.ap_ out> [<assets dir>]
set -eu
JAR=${JAR:-jar}

unpack() { # <dir with *.aar> <unpack dir>: one directory per AAR, res/ made readable for aapt 1
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    [ -d "$d" ] && [ ! "$aar" -nt "$d" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    if command -v unzip >/dev/null 2>&1; then unzip -q -o "$aar" -d "$d"
    else (cd "$d" && "$JAR" xf "$aar"); fi
    [ -d "$d/res" ] || continue
    # aapt 1 (Android 10, framework API 29) cannot read some things aapt2-era AARs contain:
    #  res/*-v30+ dirs reference framework resources newer than framework-res.apk: drop them
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    #  <id name="x"/>                       -> <item type="id" name="x"/>
    #  <attr name="android:lStar"/> (API 31) -> app attr "android_lStar": same R.styleable field name
    #  <attr format="f" name="android:x"/>  -> <attr name="android:x"/> (redeclaring a framework attr's format)
    #  <dimen name="x">30%</dimen>          -> <item type="dimen" format="fraction" ...>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  "@id/x" defined later in another file (aapt 1 assigns ids in one pass) -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  done
}

res() { # <manifest> <app res> <unpack dir> <gen dir> <apk> [<assets>]
  manifest=$1; appres=$2; unpacked=$3; gen=$4; apk=$5; assets=${6:-}
  framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  command -v aapt >/dev/null 2>&1 || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }
  set -- -S "$appres"
  pkgs=""
  for d in "$unpacked"/*/; do
    d=${d%/}
    [ -d "$d/res" ] && set -- "$@" -S "$d/res"
    if [ -s "$d/R.txt" ]; then   # library declares/uses resources -> needs its own R class
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      case ":$pkgs:" in *":$p:"*) ;; *) pkgs="${pkgs:+$pkgs:}$p" ;; esac
    fi
  done
  rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
  exec aapt package -f -m --auto-add-overlay \
    -M "$manifest" -I "$framework" -J "$gen" -F "$apk" \
    ${pkgs:+--extra-packages "$pkgs"} ${assets:+-A "$assets"} "$@"
}

cmd=$1; shift
case $cmd in
  unpack) unpack "$@" ;;
  res) res "$@" ;;
  *) echo "unknown command $cmd" >&2; exit 2 ;;
esac

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by exec-maven-plugin (see pom.xml).
#
#   android-build.sh aars <list file> <extract dir> <classes dir>
#       <list file> is written by `dependency:list` (includeTypes=aar, outputAbsoluteArtifactFilename=true),
#       one AAR a line, dependents before their dependencies. Each AAR is unzipped into
#       <extract dir>/<group path>/<artifact>/<version>/ (once; its res/ then rewritten by
#       ResCompat.java for aapt v1), and its classes.jar and libs/*.jar are unzipped into
#       <classes dir> (target/classes or target/test-classes), which javac, kotlinc and surefire all
#       have on their class paths. <extract dir>/order.txt keeps the order.
#
#   android-build.sh aapt <basedir> <build dir> <app package> [own extra packages, colon separated]
#       Runs Debian's aapt (1:10.0.0, API 29) over src/main/res (a ResCompat'ed copy) and every
#       unpacked AAR's res/ (app first, then the AARs in list order: the leftmost -S wins):
#       - R.java for the app package and the app's own extra packages (--extra-packages) into
#         <build dir>/generated-sources/r
#       - an R.java for every AAR package, with the symbols of the AAR's R.txt at the IDs of the
#         table that aapt built (as AGP does; aapt's --extra-packages would copy the whole table)
#       - the binary resource apk (resources.arsc, compiled XML, AndroidManifest.xml, assets)
#         that Robolectric's binary resource mode loads: <build dir>/android/resources.ap_
#
# Needs: aapt and android-framework-res (Debian), unzip (or the JDK's jar), java 11+ (ResCompat.java).
set -euo pipefail

TOOLS=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=${AAPT_MAX_API:-29} # the API level of Debian's framework-res.apk
JAVA=${JAVA:-java}

need_aapt() {
  command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
}

unzip_to() { # <zip> <dest dir> [exclude patterns...]
  local zip=$1 dest=$2 rc=0 msg
  shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    if [ $# -gt 0 ]; then msg=$(unzip -q -o "$zip" -d "$dest" -x "$@" 2>&1) || rc=$?
    else msg=$(unzip -q -o "$zip" -d "$dest" 2>&1) || rc=$?; fi
    # rc 11 and the "caution" lines: an exclude pattern matched nothing
    [ -z "$msg" ] || grep -v 'excluded filename not matched' <<< "$msg" >&2 || true
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $zip failed ($rc)" >&2; exit 1; }
  else
    (cd "$dest" && jar xf "$zip")
    local p
    for p in "$@"; do rm -rf "${dest:?}"/$p; done
  fi
}

cmd_aars() {
  local list=$1 root=$2 classes=$3 g a v path dir jar n=0
  local fresh=()
  need_aapt
  mkdir -p "$root" "$classes"
  : > "$root/order.txt"
  # lines look like "   androidx.core:core:aar:1.6.0:compile:~/.m2/repository/.../core-1.6.0.aar"
  while IFS=: read -r g a v path; do
    dir=$root/${g//.//}/$a/$v
    if [ ! -f "$dir/.unpacked" ] || [ "$path" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"
      unzip_to "$path" "$dir"
      [ -d "$dir/res" ] && fresh+=("$dir/res")
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip_to "$jar" "$classes" 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
    done
    echo "$dir" >> "$root/order.txt"
    n=$((n + 1))
  done < <(sed -nE 's/^ +([^: ]+):([^: ]+):aar:([^: ]+):[a-z]+:(.*\.aar).*$/\1:\2:\3:\4/p' "$list")
  if [ ${#fresh[@]} -gt 0 ]; then
    "$JAVA" "$TOOLS/ResCompat.java" "$FRAMEWORK" "$MAX_API" "${fresh[@]}"
  fi
  echo "android-build: $n AARs in $root (${#fresh[@]} res/ newly unpacked), classes into $classes"
}

cmd_aapt() {
  local basedir=$1 build=$2 app_pkg=$3 own_extra=${4:-}
  local gen=$build/generated-sources/r out=$build/android aar pkg
  need_aapt
  rm -rf "$gen" "$out" "$build/android-res"
  mkdir -p "$gen" "$out"

  cp -r "$basedir/src/main/res" "$build/android-res"
  "$JAVA" "$TOOLS/ResCompat.java" "$FRAMEWORK" "$MAX_API" "$build/android-res"
  local res_args=(-S "$build/android-res")
  while read -r aar; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      res_args+=(-S "$aar/res")
    fi
  done < "$build/aar/main/order.txt"

  local asset_args=() own_args=()
  [ -d "$basedir/src/main/assets" ] && asset_args=(-A "$basedir/src/main/assets")
  [ -n "$own_extra" ] && own_args=(--extra-packages "$own_extra")

  echo "android-build: aapt over $(( ${#res_args[@]} / 2 )) res dirs; full R for $app_pkg${own_extra:+:$own_extra}"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$basedir/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK" \
    "${res_args[@]}" \
    "${asset_args[@]}" \
    -J "$gen" \
    "${own_args[@]}" \
    --output-text-symbols "$out" \
    -F "$out/resources.ap_"

  local n=0 missing=0 m
  while read -r aar; do
    [ -s "$aar/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
    [ -f "$gen/${pkg//.//}/R.java" ] && continue # two AARs, one package: the first (nearest) wins
    m=$(write_lib_r "$out/R.txt" "$aar/R.txt" "$pkg" "$gen/${pkg//.//}/R.java")
    missing=$((missing + m))
    n=$((n + 1))
  done < "$build/aar/main/order.txt"
  find "$gen" -name 'R.java.missing' -exec cat {} + > "$out/missing-symbols.txt"
  find "$gen" -name 'R.java.missing' -delete
  echo "android-build: R classes for $n AAR packages; $missing R.txt symbols not in the table, left out as AGP does (list: $out/missing-symbols.txt)"
}

# <full R.txt> <library R.txt> <package> <R.java>: prints how many library symbols the table lacks
write_lib_r() {
  mkdir -p "$(dirname "$4")"
  awk -v pkg="$3" -v out="$4" '
    NR == FNR { full[$2 " " $3] = $0; next }
    {
      key = $2 " " $3
      if (!(key in full)) { missing++; print pkg ".R." $2 "." $3 >> (out ".missing"); next }
      if (seen[key]++) next
      line = full[key]; split(line, f, " ")
      if (!(f[2] in types)) { types[f[2]] = 1; order[++nt] = f[2] }
      if (f[1] == "int[]") { v = line; sub(/^[^{]*/, "", v); body[f[2]] = body[f[2]] "    public static final int[] " f[3] " = " v ";\n" }
      else body[f[2]] = body[f[2]] "    public static final int " f[3] " = " f[4] ";\n"
    }
    END {
      printf "/* Generated by tools/android-build.sh from the AAR R.txt and aapt output. */\npackage %s;\n\npublic final class R {\n  private R() {}\n", pkg > out
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]] > out
      print "}" > out
      print missing + 0
    }' "$1" "$2"
}

sub=$1
shift
case $sub in
  aars) cmd_aars "$@" ;;
  aapt) cmd_aapt "$@" ;;
  *) echo "unknown step $sub" >&2; exit 2 ;;
esac

#!/usr/bin/env bash
# Explodes the AAR dependencies, puts their classes on the class path and runs Debian's aapt over the
# app's res/ and the AARs' res/, writing R.java for every package, the resources apk and the
# config file that Robolectric reads.
#   usage: aapt.sh <basedir> <target>
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt.sh: aapt is missing (apt-get install aapt)" >&2; exit 1; }
[[ -f $framework ]] || { echo "aapt.sh: $framework is missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$target/aars" "$target/generated-sources/r" "$target/test-aar-classes"
mkdir -p "$target/aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/test-classes"

explode() { # aar-dir classes-dir
	local aar name dir
	for aar in "$1"/*.aar; do
		[[ -f $aar ]] || continue
		name=$(basename "$aar" .aar)
		dir=$target/aars/$name
		[[ -d $dir ]] && continue
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		[[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$2"
		for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -qo "$jar" -d "$2"; done
		rm -rf "$2/META-INF"
		[[ $2 == "$target/classes" ]] && echo "$name" >>"$target/aars/.compile"
	done
	return 0
}
: >"$target/aars/.compile"
explode "$target/aar-files" "$target/classes"
explode "$target/test-aar-files" "$target/test-aar-classes"

res=(-S "$base/src/main/res")
packages=com.arellomobile.android.anlibsupport
while read -r name; do
	dir=$target/aars/$name
	if [[ -d $dir/res && -n $(ls -A "$dir/res") ]] || [[ -s $dir/R.txt ]]; then
		[[ -d $dir/res ]] && res+=(-S "$dir/res")
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		packages+=":$pkg"
	fi
done <"$target/aars/.compile"

aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	"${res[@]}" \
	$([[ -d $base/src/main/assets ]] && echo -A "$base/src/main/assets") \
	-I "$framework" \
	-J "$target/generated-sources/r" \
	--extra-packages "$packages" \
	-F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat >"$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.nordavex.ptf
PROPS

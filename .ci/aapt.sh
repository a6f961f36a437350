# Links the app's and its AARs' resources with aapt and generates the view binding classes.
set -e
cd target
mkdir -p generated-sources/r/com/beltetec/cloud/databinding
for aar in aars/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=" -S $d/res"
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
perl -0ne '($l) = $ARGV =~ /(\w+)\.xml/; ($c = "_${l}_binding") =~ s/_(\w)/\U$1/g; $d = $s = "";
  while (/<([\w.]+) android:id="\@\+id\/(\w+)"/g) {
    ($t, $i, $n) = ($1, $2, $2); $n =~ s/_(\w)/\U$1/g;
    $d .= "    public final $t $n;\n"; $s .= "        $n = root.findViewById(R.id.$i);\n" }
  open F, ">generated-sources/r/com/beltetec/cloud/databinding/$c.java";
  print F "package com.beltetec.cloud.databinding;\n\nimport android.view.*;\nimport android.widget.*;\n",
    "import com.beltetec.cloud.R;\n\npublic final class $c {\n    private final View root;\n$d\n",
    "    private $c(View root) {\n        this.root = root;\n$s    }\n\n",
    "    public static $c inflate(LayoutInflater inflater) {\n        return new $c(inflater.inflate(R.layout.$l, null));\n    }\n\n",
    "    public View getRoot() {\n        return root;\n    }\n}\n"' ../src/main/res/layout/*.xml

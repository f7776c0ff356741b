// Run by gmavenplus in generate-sources. Bindings: project, log.
// 0. copy src/main/java and stubs/ less the pom's excluded.sources list to the compiled source dir (target/sources)
// 1. unpack every AAR dependency into target/aars/<name>/
// 2. unzip its classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
//    -> javac, kotlinc and surefire all have those directories on their class path
// 3. make the AAR res/ folders digestible for aapt1 (see sanitize) and run aapt package:
//    R.java for the app and every library package -> target/generated-sources/r, resources APK -> target/resources.ap_
// 4. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
import java.util.zip.ZipFile

def tgt = new File(project.build.directory)
def mainOut = new File(project.build.outputDirectory)
def testOut = new File(project.build.testOutputDirectory)
def maxApi = 29   // API level of Debian's framework-res.apk
def props = project.properties
def fwRes = props['android.framework.res']
def aaptExe = props['aapt']

def srcOut = new File(project.build.sourceDirectory)
srcOut.deleteDir(); srcOut.mkdirs()
def javaRoot = new File(project.basedir, 'src/main/java')
def excluded = (props['excluded.sources'] ?: '').split(/\s+/).findAll { it } as Set
def gone = excluded.findAll { !new File(javaRoot, it).isFile() }
if (gone) throw new IllegalStateException("excluded.sources names files that do not exist: ${gone}")
[javaRoot, new File(project.basedir, 'stubs')].findAll { it.isDirectory() }.each { root ->
  root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = root.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (root == javaRoot && rel in excluded) return
    def d = new File(srcOut, rel); d.parentFile.mkdirs(); d.bytes = f.bytes; d.setLastModified(f.lastModified())
  }
}

def unzip = { File zip, File dest ->
  new ZipFile(zip).withCloseable { z ->
    z.entries().each { e ->
      if (e.isDirectory()) return
      def f = new File(dest, e.name)
      f.parentFile.mkdirs()
      f.withOutputStream { o -> o << z.getInputStream(e) }
    }
  }
}

// aapt1 cannot read some constructs that AGP 7+/aapt2 put in AAR resources
def sanitize = { File res ->
  if (!res.isDirectory()) return
  // qualifiers newer than framework-res (values-v31, color-v31 ...) reference attrs aapt1 does not know
  res.eachDir { d -> def m = d.name =~ /-v(\d+)(-|$)/; if (m.find() && (m.group(1) as int) > maxApi) d.deleteDir() }
  def macros = [:]
  res.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values'))
      (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } }
  res.eachFileRecurse { f ->
    if (!f.name.endsWith('.xml')) return
    def t = f.text, o = t
    if (f.parentFile.name.startsWith('values')) {
      t = t.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')                       // <macro> is aapt2-only
      t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')          // <id> tag is aapt2-only
      t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>') // fraction dimens
      t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')  // re-declared android attrs
      t = t.replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')                          // API 31 attr, unknown to API 29
      // duplicate <attr> inside one declare-styleable
      t = t.replaceAll(/(?s)<declare-styleable.*?<\/declare-styleable>/) { String s ->
        def seen = [] as Set
        s.readLines().findAll { l -> def m = l =~ /<attr name="([^"]+)"[^>]*\/>/; !m.find() || seen.add(m.group(1)) }.join('\n')
      }
    } else {
      t = t.replace('"@id/', '"@+id/')   // aapt1 rejects forward references to ids
    }
    t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] }
    if (t != o) f.text = t
  }
}

def resDirs = [], pkgs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def d = new File(tgt, "aars/${a.groupId}_${a.artifactId}-${a.version}")
  def test = a.scope == 'test'
  if (!d.exists()) {
    unzip(a.file, d)
    def jars = [new File(d, 'classes.jar')] + (new File(d, 'libs').listFiles()?.toList() ?: [])
    jars.findAll { it.name.endsWith('.jar') && it.isFile() }.each { unzip(it, test ? testOut : mainOut) }
    sanitize(new File(d, 'res'))
  }
  if (test) return
  if (new File(d, 'res').isDirectory()) resDirs << new File(d, 'res')
  def rtxt = new File(d, 'R.txt')
  if (rtxt.isFile() && rtxt.length() > 0) {
    def m = new File(d, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    if (m.find()) pkgs << [m.group(1), rtxt]
  }
}

def base = project.basedir
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def gen = new File(tgt, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
def apk = new File(tgt, 'resources.ap_')
def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest, '-I', fwRes, '-J', gen, '-F', apk, '--output-text-symbols', tgt]
if (appRes.isDirectory()) cmd += ['-S', appRes]   // first -S wins on duplicates
resDirs.each { cmd += ['-S', it] }
if (assets.isDirectory()) cmd += ['-A', assets]
// R packages the app's own sources import besides the manifest package (the AEPS SDK and its scan screen)
cmd += ['--extra-packages', 'com.lordafen.aepssdk:resources:res:rdservice']
def appPkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def out = p.inputStream.text
if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + out)

// R for each library package: only the symbols listed in the library's own R.txt, with the app's final ids
// (like AGP; aapt --extra-packages would copy the whole app R into every package: 2.5 MB each)
def ids = [:]
new File(tgt, 'R.txt').eachLine { l -> def f = l.split(' ', 4); ids[f[1] + ' ' + f[2]] = f }
def missing = 0
pkgs.findAll { it[0] != appPkg }.unique { it[0] }.each { pkg, rtxt ->
  def byType = new TreeMap<String, List<String>>()
  rtxt.eachLine { l ->
    def f = l.split(' ', 4); def v = ids[f[1] + ' ' + f[2]]
    if (!v && f[1] == 'styleable' && f[2].contains('_android_'))      // android:lStar was dropped from the styleable:
      v = ids['styleable ' + f[2].replace('_android_', '_')]          // read the library's own lStar attr instead
    if (!v) { missing++; v = [f[0], f[1], f[2], f[0] == 'int' ? '0' : '{ }'] }  // gone (e.g. only in -v31): keep code linking
    byType.computeIfAbsent(f[1]) { [] } << "    public static ${v[0]} ${f[2]} = ${v[3]};".toString()
  }
  def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
  byType.each { t, fields -> src << "  public static final class ${t} {\n" << fields.join('\n') << '\n  }\n' }
  src << '}\n'
  def rf = new File(gen, pkg.replace('.', '/') + '/R.java'); rf.parentFile.mkdirs(); rf.text = src
}
log.info("aapt: ${resDirs.size()} library res dirs; R for ${appPkg} + ${pkgs.size()} library packages (${missing} library symbols not in app R.txt)")
project.addCompileSourceRoot(gen.path)

def cfg = new File(testOut, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_merged_assets=${assets.path}
android_resource_apk=${apk.path}
android_custom_package=${appPkg}
"""

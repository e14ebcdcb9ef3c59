// Android glue for a plain Maven build (run by gmavenplus in generate-sources).
//  1. Resolves the Android (aar) dependency graph Gradle-style (highest version wins, aar or jar by
//     the POM's packaging), starting from the <type>aar</type> dependencies of the pom.
//     Maven itself cannot: Gradle-made POMs refer to aar-only artifacts without <type>aar</type>,
//     and pin exact ranges like [1.7.8] to versions the registry may not serve.
//  2. Unpacks each aar (classes.jar, libs/*.jar, res/, AndroidManifest.xml) under target/android/aars
//     and puts the jars on the project's compile/test classpath (kotlinc, javac, surefire).
//  3. Runs Debian's aapt over src/main/res + the aars' res (sanitised for the API 29 framework-res.apk),
//     writing R.java for the app and every library package, and target/android/resources.ap_.
//  4. Writes com/android/tools/test_config.properties for Robolectric.
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AA
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.VersionRangeRequest
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.handler.ArtifactHandler
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def repoSystem = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def cmpV = { String x, String y -> new ComparableVersion(x).compareTo(new ComparableVersion(y)) }
def base = project.basedir
def out = new File(project.build.directory, 'android')
def aarDir = new File(out, 'aars'); aarDir.mkdirs()
// command-line -D (user properties) override the pom's <properties>
def prop = { String k, String d -> session.userProperties.containsKey(k) ? session.userProperties.getProperty(k) : project.properties.getProperty(k, d) }

// ---------- 1. resolve ----------
def mavenOwned = [:]   // g:a -> version that Maven resolved (Maven's choice wins for these)
project.artifacts.each { if (it.type != 'aar') mavenOwned["${it.groupId}:${it.artifactId}".toString()] = it.version }
def skipGa = (prop('android.skip', '') ?: '').split(/[,\s]+/).findAll { it } as Set

def fixVersion = { String g, String a, String v ->
    if (v == null) return null
    def m = v =~ /^\[([^,\]]+)\]$/
    if (m) return m[0][1]
    if (v.startsWith('[') || v.startsWith('(')) {
        try {
            def r = repoSystem.resolveVersionRange(rs, new VersionRangeRequest(new AA(g, a, 'pom', v), repos, null))
            if (r.highestVersion) return r.highestVersion.toString()
        } catch (e) { }
        return v.replaceAll(/[\[\]\(\)]/, '').split(',')[0]
    }
    return v
}
def selected = [:]     // g:a -> [g,a,v,test]
def queue = new ArrayDeque()
project.dependencies.findAll { it.type == 'aar' }.each {
    queue << [g: it.groupId, a: it.artifactId, v: it.version, test: it.scope == 'test', excl: [] as Set]
}
def failedDesc = []
while (!queue.isEmpty()) {
    def d = queue.poll()
    def key = "${d.g}:${d.a}".toString()
    if (mavenOwned.containsKey(key) || skipGa.contains(key)) continue
    def v = fixVersion(d.g, d.a, d.v)
    if (v == null) continue
    def cur = selected[key]
    boolean newer = cur == null || cmpV(v, cur.v) > 0
    boolean widen = cur != null && cur.test && !d.test
    if (!newer && !widen) continue
    def now = [g: d.g, a: d.a, v: newer ? v : cur.v, test: cur == null ? d.test : (cur.test && d.test)]
    selected[key] = now
    def desc
    try {
        desc = repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new AA(d.g, d.a, 'pom', now.v), repos, null))
    } catch (e) { failedDesc << "${key}:${now.v}"; continue }
    desc.dependencies.each { dep ->
        if (dep.optional || dep.scope in ['test', 'provided', 'system']) return
        def da = dep.artifact
        def dk = "${da.groupId}:${da.artifactId}".toString()
        if (d.excl.contains(dk) || d.excl.contains("${da.groupId}:*".toString())) return
        def ex = new HashSet(d.excl); dep.exclusions.each { ex << "${it.groupId}:${it.artifactId}".toString() }
        queue << [g: da.groupId, a: da.artifactId, v: da.version, test: now.test, excl: ex]
    }
}

def jarHandler = session.container.lookup(ArtifactHandler, 'jar')
def extra = []
def aars = []      // [key, dir, pkg]
def missing = []
def resolveFile = { String g, String a, String ext, String v ->
    repoSystem.resolveArtifact(rs, new ArtifactRequest(new AA(g, a, ext, v), repos, null)).artifact.file
}
def addJar = { Map s, File f, String classifier ->
    def ma = new org.apache.maven.artifact.DefaultArtifact(s.g, s.a, s.v, s.test ? 'test' : 'compile', 'jar', classifier, jarHandler)
    ma.file = f; ma.resolved = true
    extra << ma
}
selected.values().sort { it.g + ':' + it.a }.each { s ->
    File pom
    try { pom = resolveFile(s.g, s.a, 'pom', s.v) } catch (e) { missing << "${s.g}:${s.a}:${s.v} (pom)"; return }
    def packaging = (pom.text =~ /<packaging>([^<]+)<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
    if (packaging == 'pom') return
    if (packaging == 'aar') {
        File aar
        try { aar = resolveFile(s.g, s.a, 'aar', s.v) } catch (e) { missing << "${s.g}:${s.a}:${s.v}:aar"; return }
        def dir = new File(aarDir, "${s.g}_${s.a}-${s.v}")
        def stamp = new File(dir, '.unpacked')
        if (!stamp.exists()) {
            dir.deleteDir(); dir.mkdirs()
            new ZipFile(aar).withCloseable { z ->
                z.entries().each { e ->
                    if (e.directory) return
                    def n = e.name
                    if (n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') ||
                        n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                        def f = new File(dir, n); f.parentFile.mkdirs()
                        z.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
                    }
                }
            }
            stamp.text = aar.path
        }
        def cj = new File(dir, 'classes.jar')
        if (cj.exists()) addJar(s, cj, null)
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.eachWithIndex { f, i -> addJar(s, f, "libs$i") }
        def man = new File(dir, 'AndroidManifest.xml')
        def pkg = man.exists() ? (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
        aars << [key: "${s.g}:${s.a}:${s.v}", dir: dir, pkg: pkg, test: s.test]
    } else {
        try { addJar(s, resolveFile(s.g, s.a, 'jar', s.v), null) } catch (e) { missing << "${s.g}:${s.a}:${s.v}:jar" }
    }
}
if (failedDesc) log.info("android: POMs not readable (superseded or not served): ${failedDesc.join(', ')}")
if (missing) throw new IllegalStateException("android: cannot resolve: ${missing.join(', ')}")

def all = new LinkedHashSet(project.artifacts)
all.addAll(extra)
project.setResolvedArtifacts(all)
new File(out, 'classpath.txt').text = extra.collect { "${it.groupId}:${it.artifactId}:${it.version}:${it.scope}${it.classifier ? ':' + it.classifier : ''} ${it.file}" }.join('\n') + '\n'
log.info("android: ${selected.size()} android libs selected, ${extra.size()} jars added, ${aars.size()} aars (${System.currentTimeMillis() - t0} ms)")

// ---------- 2. resources ----------
def aapt = prop('android.aapt', '/usr/bin/aapt')
def frameworkRes = prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
def manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
def appRes = new File(base, prop('android.res', 'src/main/res'))
def appAssets = new File(base, 'src/main/assets')
def rDir = new File(project.build.directory, 'generated-sources/r')
def apk = new File(out, 'resources.ap_')
// aapt (Android 10) knows only API <= 29 framework attributes: drop qualifier dirs for newer APIs and
// android:* attributes that framework-res.apk lacks (android.dropAttrs, default lStar).
def maxApi = (prop('android.aaptMaxApi', '29')) as int
def badAttrs = (prop('android.dropAttrs', 'lStar') ?: '').split(/[,\s]+/).findAll { it } as Set
def resDirs = [appRes]
def sanRoot = new File(out, 'res')
aars.findAll { new File(it.dir, 'res').isDirectory() }.each { l ->
    def src = new File(l.dir, 'res')
    def dst = new File(sanRoot, l.dir.name)
    def stamp = new File(sanRoot, dst.name + '.ok')
    if (!stamp.exists()) {
        dst.deleteDir(); dst.mkdirs()
        src.eachDir { qd ->
            def api = (qd.name =~ /-v(\d+)(-|$)/).with { it.find() ? it.group(1) as int : 0 }
            if (api > maxApi) return
            def td = new File(dst, qd.name); td.mkdirs()
            qd.eachFile { f ->
                def tf = new File(td, f.name)
                if (f.name.endsWith('.xml')) {
                    def txt = f.getText('UTF-8')
                    badAttrs.each { a ->
                        txt = txt.replaceAll(/<attr name="android:${a}"[^>]*\/>/, '')
                                 .replaceAll(/<item name="android:${a}">[^<]*<\/item>/, '')
                                 .replaceAll(/\s+android:${a}="[^"]*"/, '')
                    }
                    // aapt v1 does not know the <id name=".."/> short form written by aapt2-era tools
                    txt = txt.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    // nor a format on a re-declared framework attr inside declare-styleable
                    txt = txt.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                             .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                    tf.setText(txt, 'UTF-8')
                } else tf.bytes = f.bytes
            }
        }
        stamp.text = 'ok'
    }
    resDirs << dst
}
def appPkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
// Manifest merge (minimal): the app manifest plus the <application> children and <uses-permission>
// of every aar's manifest, children of same-named components merged (Firebase's ComponentDiscoveryService
// and androidx.startup's InitializationProvider collect <meta-data> from many libraries).
// tools:node="remove" drops an element; ${applicationId} becomes the app package.
def mergeManifest = { File appManifest, List libManifests, File dest ->
    def A = 'http://schemas.android.com/apk/res/android', T = 'http://schemas.android.com/tools'
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
    def doc = dbf.newDocumentBuilder().parse(appManifest)
    def root = doc.documentElement
    def elems = { n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
    def app = elems(root).find { it.localName == 'application' }
    def key = { e -> e.localName + '|' + e.getAttributeNS(A, 'name') }
    def idx = [:]; elems(app).each { idx[key(it)] = it }
    def perms = elems(root).findAll { it.localName.startsWith('uses-permission') }.collect { key(it) } as Set
    def removed = [] as Set
    libManifests.each { File lm ->
        def ld = dbf.newDocumentBuilder().parse(lm)
        elems(ld.documentElement).each { le ->
            if (le.localName.startsWith('uses-permission') && !perms.contains(key(le)) && le.getAttributeNS(T, 'node') != 'remove') {
                perms << key(le); root.insertBefore(doc.importNode(le, true), app)
            }
        }
        def la = elems(ld.documentElement).find { it.localName == 'application' }
        if (la == null) return
        elems(la).each { c ->
            def k = key(c)
            if (c.getAttributeNS(T, 'node') == 'remove') { removed << k; return }
            def ex = idx[k]
            if (ex == null) { ex = doc.importNode(c, true); app.appendChild(ex); idx[k] = ex; return }
            def have = elems(ex).collect { key(it) } as Set
            elems(c).each { cc ->
                if (cc.getAttributeNS(T, 'node') == 'remove') { elems(ex).findAll { key(it) == key(cc) }.each { ex.removeChild(it) }; return }
                if (!have.contains(key(cc)) || cc.localName == 'intent-filter') ex.appendChild(doc.importNode(cc, true))
            }
        }
    }
    removed.each { k -> def e = idx[k]; if (e != null && e.parentNode == app) app.removeChild(e) }
    // an element the app itself marks tools:node="remove" only kept the libraries' same-named one out: drop it too
    def marked = doc.getElementsByTagName('*')
    (0..<marked.length).collect { marked.item(it) }.findAll { it.getAttributeNS(T, 'node') == 'remove' }.each { it.parentNode.removeChild(it) }
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    def sw = new StringWriter(); tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    def appPkg0 = root.getAttribute('package')
    dest.setText(sw.toString().replace('${applicationId}', appPkg0), 'UTF-8')
}
def mergedManifest = new File(out, 'AndroidManifest.xml')
mergeManifest(manifest, aars.findAll { !it.test || prop('android.mergeTestManifests', 'true') == 'true' }.collect { new File(it.dir, 'AndroidManifest.xml') }.findAll { it.exists() }, mergedManifest)
rDir.deleteDir(); rDir.mkdirs()
def symDir = new File(out, 'symbols'); symDir.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path, '--output-text-symbols', symDir.path,
           '--min-sdk-version', prop('android.minSdk', '23'), '--target-sdk-version', prop('android.targetSdk', '35')]
resDirs.findAll { it.isDirectory() }.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
new File(out, 'aapt-cmd.txt').text = cmd.join(' \\\n  ') + '\n'
def t1 = System.currentTimeMillis()
new File(out, 'aapt-errors.txt').delete()
def p = cmd.execute()
def sout = new StringBuilder(), serr = new StringBuilder()
p.waitForProcessOutput(sout, serr)
if (p.exitValue() != 0) {
    new File(out, 'aapt-errors.txt').text = serr.toString()
    throw new IllegalStateException("aapt failed (${p.exitValue()}):\n" + serr.toString().readLines().findAll { !it.contains('skipping file') }.take(40).join('\n'))
}
// Library R classes: each library's own symbols (its R.txt) with the app's final ids (like AGP's
// non-transitive R), instead of aapt's --extra-packages, which writes every symbol into every package.
def symRe = /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
def ids = [:]   // "type name" -> value text
new File(symDir, 'R.txt').eachLine { l ->
    def m = l =~ symRe
    if (m) ids["${m[0][2]} ${m[0][3]}".toString()] = m[0][4]
}
def missingSyms = []
def byPkg = [:]
aars.findAll { it.pkg && it.pkg != appPkg && new File(it.dir, 'R.txt').length() > 0 }.each { l ->
    def set = byPkg.computeIfAbsent(l.pkg) { new LinkedHashSet() }
    new File(l.dir, 'R.txt').eachLine { set << it }
}
byPkg.each { pkg, lines ->
    def types = new TreeMap()
    lines.each { l ->
        def m = l =~ symRe
        if (!m) return
        def kind = m[0][1], type = m[0][2], name = m[0][3]
        def v = ids["$type $name".toString()]
        if (v == null && type == 'styleable' && name.contains('_android_')) v = ids["styleable ${name.replace('_android_', '_')}".toString()]
        if (v == null) { missingSyms << "${pkg}.R.${type}.${name}"; v = kind == 'int' ? '0' : '{ }' }
        types.computeIfAbsent(type) { new TreeMap() }[name] = "public static final $kind $name = $v;".toString()
    }
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "package $pkg;\n\n/** Generated by build/android.groovy from the library's R.txt and the app's ids. */\npublic final class R {\n"
        types.each { t, fields -> w << "  public static final class $t {\n"; fields.values().each { w << "    $it\n" }; w << "  }\n" }
        w << "}\n"
    }
}
// The library code imports the R of its own package (android.libraryRPackages): one source set here, so
// that R is the app's R under the other package name.
def appR = new File(rDir, appPkg.replace('.', '/') + '/R.java')
(prop('android.libraryRPackages', '') ?: '').split(/[,\s]+/).findAll { it }.each { pkg ->
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.setText(appR.getText('UTF-8').replaceFirst(/package [\w.]+;/, "package ${pkg};"), 'UTF-8')
}
new File(out, 'missing-symbols.txt').text = missingSyms.join('\n') + '\n'
project.addCompileSourceRoot(rDir.path)

// ---------- stand-ins (stubs/) ----------
// stubs/app: replacements for libraries the app compiles against that the registry does not serve;
// stubs/host: the backend server and the contacts provider that the run and the tests start.
def stubsApp = new File(base, 'stubs/app'), stubsHost = new File(base, 'stubs/host')
if (stubsApp.isDirectory()) project.addCompileSourceRoot(stubsApp.path)
if (stubsHost.isDirectory()) project.addTestCompileSourceRoot(stubsHost.path)

// ---------- sources in the build so far ----------
// build.include / build.exclude (comma-separated globs relative to src/main/java) narrow the main
// sources while parts are brought into the build: the kept files are copied to target/filtered-src,
// which replaces src/main/java as a source root. Both empty: src/main/java as it is.
def globs = { String k -> (prop(k, '') ?: '').split(/[,\s]+/).findAll { it }.collect { g ->
    java.util.regex.Pattern.compile(g.replace('.', '\\.').replace('**', '\u0000').replace('*', '[^/]*').replace('\u0000', '.*')) } }
def inc = globs('build.include'), exc = globs('build.exclude')
if (inc || exc) {
    def srcDir = new File(base, 'src/main/java'), filtered = new File(project.build.directory, 'filtered-src')
    filtered.deleteDir()
    def kept = 0
    srcDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = srcDir.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if ((!inc || inc.any { it.matcher(rel).matches() }) && !exc.any { it.matcher(rel).matches() }) {
            def t = new File(filtered, rel); t.parentFile.mkdirs(); t.bytes = f.bytes; kept++
        }
    }
    project.compileSourceRoots.remove(srcDir.path)
    project.addCompileSourceRoot(filtered.path)
    log.info("android: ${kept} main source files in the build (build.include / build.exclude)")
}
log.info("android: aapt ok, ${resDirs.size()} res dirs, R for app + ${byPkg.size()} library packages, ${missingSyms.size()} library symbols not in the app table (${System.currentTimeMillis() - t1} ms)")

// ---------- 3. Robolectric ----------
// Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys; resources come from the apk (binary mode).
def tc = new File(project.build.directory, 'generated-test-resources/android/com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = mergedManifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPkg
tc.withWriter { props.store(it, 'generated by build/android.groovy') }
def tr = new org.apache.maven.model.Resource(); tr.directory = new File(project.build.directory, 'generated-test-resources/android').path
project.addTestResource(tr)

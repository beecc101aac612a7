/*
 * Builds, once at construction, an ordered map from parameter id to a collected ParameterValue by
 * running a long list of collectors against the given Application. The init block calls fifteen
 * group methods in a fixed order. Each group passes ids and collector factories to
 * registerProvider, which asks restrictedValueFor whether the id is listed in
 * restrictedParameters. It then either stores a RESTRICTED placeholder or builds the collector and
 * stores its collect() result. C011 and C012 take a separate path through registerCachedOrDefault
 * because their collectors share one source object. All collection runs synchronously inside the
 * constructor, and the finished map is exposed through providers.
 */
package app.registry

import android.app.Application
import atd.groupa001.A001Collector
import atd.groupa001.A002Collector
import atd.groupa001.A003Collector
import atd.groupa001.A004Collector
import atd.groupa001.A005Collector
import atd.groupa001.A006Collector
import atd.groupa001.A007Collector
import atd.groupa001.A008Collector
import atd.groupa001.A009Collector
import atd.groupa001.A010Collector
import atd.groupa001.A011Collector
import atd.groupa001.A012Collector
import atd.groupa001.A013Collector
import atd.groupa001.A014Collector
import atd.groupa001.A015Collector
import atd.groupa001.A016Collector
import atd.groupa001.A017Collector
import atd.groupa001.A018Collector
import atd.groupa001.A019Collector
import atd.groupa001.A020Collector
import atd.groupa001.A021Collector
import atd.groupa001.A022Collector
import atd.groupa001.A023Collector
import atd.groupa001.A024Collector
import atd.groupa001.A025Collector
import atd.groupa001.A026Collector
import atd.groupa001.A027Collector
import atd.groupa001.A138Collector
import atd.groupa001.A139Collector
import atd.groupa001.A140Collector
import atd.groupa001.A141Collector
import atd.groupa001.A142Collector
import atd.groupa001.A143Collector
import atd.groupa001.A144Collector
import atd.groupa001.A145Collector
import atd.groupa028.A028Collector
import atd.groupa028.A029Collector
import atd.groupa028.A030Collector
import atd.groupa028.A031Collector
import atd.groupa028.A032Collector
import atd.groupa028.A033Collector
import atd.groupa028.A034Collector
import atd.groupa028.A035Collector
import atd.groupa028.A036Collector
import atd.groupa028.A037Collector
import atd.groupa028.A038Collector
import atd.groupa028.A146Collector
import atd.groupa028.A147Collector
import atd.groupa028.A148Collector
import atd.groupa039.A039Collector
import atd.groupa039.A040Collector
import atd.groupa039.A041Collector
import atd.groupa039.A149Collector
import atd.groupa042.A042Collector
import atd.groupa042.A043Collector
import atd.groupa042.A044Collector
import atd.groupa042.A045Collector
import atd.groupa042.A046Collector
import atd.groupa042.A047Collector
import atd.groupa042.A048Collector
import atd.groupa042.A049Collector
import atd.groupa042.A050Collector
import atd.groupa042.A051Collector
import atd.groupa042.A052Collector
import atd.groupa042.A053Collector
import atd.groupa042.A054Collector
import atd.groupa042.A055Collector
import atd.groupa042.A056Collector
import atd.groupa042.A057Collector
import atd.groupa042.A058Collector
import atd.groupa042.A059Collector
import atd.groupa060.A060Collector
import atd.groupa060.A061Collector
import atd.groupa060.A062Collector
import atd.groupa060.A063Collector
import atd.groupa060.A064Collector
import atd.groupa065.A065Collector
import atd.groupa065.A066Collector
import atd.groupa065.A067Collector
import atd.groupa065.A068Collector
import atd.groupa065.A069Collector
import atd.groupa065.A071Collector
import atd.groupa065.A073Collector
import atd.groupa065.A074Collector
import atd.groupa065.A075Collector
import atd.groupa065.A076Collector
import atd.groupa065.A077Collector
import atd.groupa065.A078Collector
import atd.groupa065.A079Collector
import atd.groupa065.A080Collector
import atd.groupa065.A081Collector
import atd.groupa065.A082Collector
import atd.groupa065.A083Collector
import atd.groupa065.A150Collector
import atd.groupa065.A151Collector
import atd.groupa084.A070Collector
import atd.groupa084.A072Collector
import atd.groupa084.A084Collector
import atd.groupa084.A085Collector
import atd.groupa084.A086Collector
import atd.groupa084.A087Collector
import atd.groupa084.A088Collector
import atd.groupa084.A089Collector
import atd.groupa084.A090Collector
import atd.groupa084.A091Collector
import atd.groupa084.A092Collector
import atd.groupa084.A093Collector
import atd.groupa084.A094Collector
import atd.groupa084.A095Collector
import atd.groupa084.A096Collector
import atd.groupa084.A097Collector
import atd.groupa084.A098Collector
import atd.groupa084.A152Collector
import atd.groupa099.A099Collector
import atd.groupa099.A100Collector
import atd.groupa099.A101Collector
import atd.groupa099.A102Collector
import atd.groupa099.A103Collector
import atd.groupa099.A104Collector
import atd.groupa099.A105Collector
import atd.groupa099.A106Collector
import atd.groupa099.A107Collector
import atd.groupa099.A108Collector
import atd.groupa099.A109Collector
import atd.groupa099.A110Collector
import atd.groupa099.A111Collector
import atd.groupa099.A112Collector
import atd.groupa099.A113Collector
import atd.groupa099.A114Collector
import atd.groupa099.A115Collector
import atd.groupa099.A116Collector
import atd.groupa099.A117Collector
import atd.groupa099.A118Collector
import atd.groupa099.A119Collector
import atd.groupa099.A120Collector
import atd.groupa099.A121Collector
import atd.groupa099.A122Collector
import atd.groupa099.A123Collector
import atd.groupa124.A124Collector
import atd.groupa124.A125Collector
import atd.groupa124.A126Collector
import atd.groupa124.A127Collector
import atd.groupa124.A128Collector
import atd.groupa129.A129Collector
import atd.groupa130.A130Collector
import atd.groupa131.A131Collector
import atd.groupa131.A132Collector
import atd.groupa131.A133Collector
import atd.groupa131.A134Collector
import atd.groupa131.A135Collector
import atd.groupa136.A136Collector
import atd.groupa137.A137Collector
import atd.groupc001.C001Collector
import atd.groupc001.C002Collector
import atd.groupc001.C003Collector
import atd.groupc001.C004Collector
import atd.groupc001.C005Collector
import atd.groupc001.C006Collector
import atd.groupc001.C008Collector
import atd.groupc001.C009Collector
import atd.groupc001.C010Collector
import atd.groupc001.C011C012Source
import atd.groupc001.C011Collector
import atd.groupc001.C012Collector
import atd.groupc001.C013Collector
import atd.groupc001.C014Collector
import atd.groupc001.C015Collector
import atd.groupc001.C016Collector
import atd.parameter.ParameterCollector
import atd.parameter.ParameterValue

/**
 * Construction does all the work: creating an instance runs every unrestricted collector on the
 * calling thread before returning. Its cost, and any exception thrown by a collector's constructor
 * or collect(), reaches whoever calls the constructor, because nothing here catches them. A null
 * restrictedParameters means nothing is restricted. An entry in the collection that matches no
 * registered id has no effect, because the collection is only ever queried with registered ids.
 */
class ProviderRegistry(
    private val application: Application,
    private val restrictedParameters: Collection<String>?
) {
    /**
     * Insertion-ordered map, assigned once at the end of init, with one entry for every registered
     * id whether collected or restricted (167 in all). Iteration follows registration order: the C
     * group first, then the A groups in the order init calls them.
     */
    val providers: Map<String, ParameterValue>

    /**
     * Registers four ids whose collectors all receive the Application. A149 is inserted between
     * A040 and A041, so the map order here is A039, A040, A149, A041.
     */
    private fun registerA039Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A039") { A039Collector(application) }
        this.registerProvider(map, "A040") { A040Collector(application) }
        this.registerProvider(map, "A149") { A149Collector(application) }
        this.registerProvider(map, "A041") { A041Collector(application) }
    }

    /**
     * Eighteen ids, A042 through A059, in numeric order; none of these collectors is constructed
     * with the Application.
     */
    private fun registerA042Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A042") { A042Collector() }
        this.registerProvider(map, "A043") { A043Collector() }
        this.registerProvider(map, "A044") { A044Collector() }
        this.registerProvider(map, "A045") { A045Collector() }
        this.registerProvider(map, "A046") { A046Collector() }
        this.registerProvider(map, "A047") { A047Collector() }
        this.registerProvider(map, "A048") { A048Collector() }
        this.registerProvider(map, "A049") { A049Collector() }
        this.registerProvider(map, "A050") { A050Collector() }
        this.registerProvider(map, "A051") { A051Collector() }
        this.registerProvider(map, "A052") { A052Collector() }
        this.registerProvider(map, "A053") { A053Collector() }
        this.registerProvider(map, "A054") { A054Collector() }
        this.registerProvider(map, "A055") { A055Collector() }
        this.registerProvider(map, "A056") { A056Collector() }
        this.registerProvider(map, "A057") { A057Collector() }
        this.registerProvider(map, "A058") { A058Collector() }
        this.registerProvider(map, "A059") { A059Collector() }
    }

    /**
     * Five ids, A060 to A064, all built without the Application.
     */
    private fun registerA060Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A060") { A060Collector() }
        this.registerProvider(map, "A061") { A061Collector() }
        this.registerProvider(map, "A062") { A062Collector() }
        this.registerProvider(map, "A063") { A063Collector() }
        this.registerProvider(map, "A064") { A064Collector() }
    }

    /**
     * Fifteen entries in this order: C001 to C006, then C008 to C010, then C011 and C012 through
     * registerCachedOrDefault, then C013 to C016. Only C005, C008 to C010, C013 and C014 receive
     * the Application.
     */
    private fun registerC001Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "C001") { C001Collector() }
        this.registerProvider(map, "C002") { C002Collector() }
        this.registerProvider(map, "C003") { C003Collector() }
        this.registerProvider(map, "C004") { C004Collector() }
        this.registerProvider(map, "C005") { C005Collector(application) }
        this.registerProvider(map, "C006") { C006Collector() }
        this.registerProvider(map, "C008") { C008Collector(application) }
        this.registerProvider(map, "C009") { C009Collector(application) }
        this.registerProvider(map, "C010") { C010Collector(application) }
        // Called at this point, not after the group, so that C011 and C012 land between C010 and
        // C013 in the ordered map; moving the call changes the iteration order of providers.
        this.registerCachedOrDefault(map)
        this.registerProvider(map, "C013") { C013Collector(application) }
        this.registerProvider(map, "C014") { C014Collector(application) }
        this.registerProvider(map, "C015") { C015Collector() }
        this.registerProvider(map, "C016") { C016Collector() }
    }

    /**
     * Five ids, A131 to A135, each collector built with the Application.
     */
    private fun registerA131Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A131") { A131Collector(application) }
        this.registerProvider(map, "A132") { A132Collector(application) }
        this.registerProvider(map, "A133") { A133Collector(application) }
        this.registerProvider(map, "A134") { A134Collector(application) }
        this.registerProvider(map, "A135") { A135Collector(application) }
    }

    /**
     * Single-entry group; A129Collector takes no constructor argument.
     */
    private fun registerA129Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A129") { A129Collector() }
    }

    /**
     * Single-entry group for A130, built with the Application.
     */
    private fun registerA130Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A130") { A130Collector(application) }
    }

    /**
     * Five ids, A124 to A128; A125 is the only one built without the Application.
     */
    private fun registerA124Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A124") { A124Collector(application) }
        this.registerProvider(map, "A125") { A125Collector() }
        this.registerProvider(map, "A126") { A126Collector(application) }
        this.registerProvider(map, "A127") { A127Collector(application) }
        this.registerProvider(map, "A128") { A128Collector(application) }
    }

    /**
     * Eighteen entries, all built with the Application, including A070 and A072 from this package.
     * A070 sits after A089 and A072 after A090, so the map order runs A089, A070, A090, A072,
     * A091, with A152 last.
     */
    private fun registerA084Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A084") { A084Collector(application) }
        this.registerProvider(map, "A085") { A085Collector(application) }
        this.registerProvider(map, "A086") { A086Collector(application) }
        this.registerProvider(map, "A087") { A087Collector(application) }
        this.registerProvider(map, "A088") { A088Collector(application) }
        this.registerProvider(map, "A089") { A089Collector(application) }
        this.registerProvider(map, "A070") { A070Collector(application) }
        this.registerProvider(map, "A090") { A090Collector(application) }
        this.registerProvider(map, "A072") { A072Collector(application) }
        this.registerProvider(map, "A091") { A091Collector(application) }
        this.registerProvider(map, "A092") { A092Collector(application) }
        this.registerProvider(map, "A093") { A093Collector(application) }
        this.registerProvider(map, "A094") { A094Collector(application) }
        this.registerProvider(map, "A095") { A095Collector(application) }
        this.registerProvider(map, "A096") { A096Collector(application) }
        this.registerProvider(map, "A097") { A097Collector(application) }
        this.registerProvider(map, "A098") { A098Collector(application) }
        this.registerProvider(map, "A152") { A152Collector(application) }
    }

    /**
     * Nineteen entries: A065 to A083 except A070 and A072, which registerA084Group adds, followed
     * by A150 and A151. A079 is the only collector here built without the Application.
     */
    private fun registerA065Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A065") { A065Collector(application) }
        this.registerProvider(map, "A066") { A066Collector(application) }
        this.registerProvider(map, "A067") { A067Collector(application) }
        this.registerProvider(map, "A068") { A068Collector(application) }
        this.registerProvider(map, "A069") { A069Collector(application) }
        this.registerProvider(map, "A071") { A071Collector(application) }
        this.registerProvider(map, "A073") { A073Collector(application) }
        this.registerProvider(map, "A074") { A074Collector(application) }
        this.registerProvider(map, "A075") { A075Collector(application) }
        this.registerProvider(map, "A076") { A076Collector(application) }
        this.registerProvider(map, "A077") { A077Collector(application) }
        this.registerProvider(map, "A078") { A078Collector(application) }
        this.registerProvider(map, "A079") { A079Collector() }
        this.registerProvider(map, "A080") { A080Collector(application) }
        this.registerProvider(map, "A081") { A081Collector(application) }
        this.registerProvider(map, "A082") { A082Collector(application) }
        this.registerProvider(map, "A083") { A083Collector(application) }
        this.registerProvider(map, "A150") { A150Collector(application) }
        this.registerProvider(map, "A151") { A151Collector(application) }
    }

    /**
     * Twenty-five ids, A099 to A123, in numeric order, all built with the Application.
     */
    private fun registerA099Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A099") { A099Collector(application) }
        this.registerProvider(map, "A100") { A100Collector(application) }
        this.registerProvider(map, "A101") { A101Collector(application) }
        this.registerProvider(map, "A102") { A102Collector(application) }
        this.registerProvider(map, "A103") { A103Collector(application) }
        this.registerProvider(map, "A104") { A104Collector(application) }
        this.registerProvider(map, "A105") { A105Collector(application) }
        this.registerProvider(map, "A106") { A106Collector(application) }
        this.registerProvider(map, "A107") { A107Collector(application) }
        this.registerProvider(map, "A108") { A108Collector(application) }
        this.registerProvider(map, "A109") { A109Collector(application) }
        this.registerProvider(map, "A110") { A110Collector(application) }
        this.registerProvider(map, "A111") { A111Collector(application) }
        this.registerProvider(map, "A112") { A112Collector(application) }
        this.registerProvider(map, "A113") { A113Collector(application) }
        this.registerProvider(map, "A114") { A114Collector(application) }
        this.registerProvider(map, "A115") { A115Collector(application) }
        this.registerProvider(map, "A116") { A116Collector(application) }
        this.registerProvider(map, "A117") { A117Collector(application) }
        this.registerProvider(map, "A118") { A118Collector(application) }
        this.registerProvider(map, "A119") { A119Collector(application) }
        this.registerProvider(map, "A120") { A120Collector(application) }
        this.registerProvider(map, "A121") { A121Collector(application) }
        this.registerProvider(map, "A122") { A122Collector(application) }
        this.registerProvider(map, "A123") { A123Collector(application) }
    }

    /**
     * Single entry A136, whose collector is built without arguments.
     */
    private fun registerA136Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A136") { A136Collector() }
    }

    /**
     * Thirty-five entries: A001 to A027 followed by A138 to A145, all built with the Application.
     * Because this group runs second in init, these keys follow the C group in iteration order.
     */
    private fun registerA001Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A001") { A001Collector(application) }
        this.registerProvider(map, "A002") { A002Collector(application) }
        this.registerProvider(map, "A003") { A003Collector(application) }
        this.registerProvider(map, "A004") { A004Collector(application) }
        this.registerProvider(map, "A005") { A005Collector(application) }
        this.registerProvider(map, "A006") { A006Collector(application) }
        this.registerProvider(map, "A007") { A007Collector(application) }
        this.registerProvider(map, "A008") { A008Collector(application) }
        this.registerProvider(map, "A009") { A009Collector(application) }
        this.registerProvider(map, "A010") { A010Collector(application) }
        this.registerProvider(map, "A011") { A011Collector(application) }
        this.registerProvider(map, "A012") { A012Collector(application) }
        this.registerProvider(map, "A013") { A013Collector(application) }
        this.registerProvider(map, "A014") { A014Collector(application) }
        this.registerProvider(map, "A015") { A015Collector(application) }
        this.registerProvider(map, "A016") { A016Collector(application) }
        this.registerProvider(map, "A017") { A017Collector(application) }
        this.registerProvider(map, "A018") { A018Collector(application) }
        this.registerProvider(map, "A019") { A019Collector(application) }
        this.registerProvider(map, "A020") { A020Collector(application) }
        this.registerProvider(map, "A021") { A021Collector(application) }
        this.registerProvider(map, "A022") { A022Collector(application) }
        this.registerProvider(map, "A023") { A023Collector(application) }
        this.registerProvider(map, "A024") { A024Collector(application) }
        this.registerProvider(map, "A025") { A025Collector(application) }
        this.registerProvider(map, "A026") { A026Collector(application) }
        this.registerProvider(map, "A027") { A027Collector(application) }
        this.registerProvider(map, "A138") { A138Collector(application) }
        this.registerProvider(map, "A139") { A139Collector(application) }
        this.registerProvider(map, "A140") { A140Collector(application) }
        this.registerProvider(map, "A141") { A141Collector(application) }
        this.registerProvider(map, "A142") { A142Collector(application) }
        this.registerProvider(map, "A143") { A143Collector(application) }
        this.registerProvider(map, "A144") { A144Collector(application) }
        this.registerProvider(map, "A145") { A145Collector(application) }
    }

    /**
     * Single entry A137; this is the last group init calls, so A137 is the final key in providers.
     */
    private fun registerA137Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A137") { A137Collector(application) }
    }

    /**
     * Fourteen entries: A028 to A038, then A146 to A148. A028 alone is built without the
     * Application.
     */
    private fun registerA028Group(map: MutableMap<String, ParameterValue>) {
        this.registerProvider(map, "A028") { A028Collector() }
        this.registerProvider(map, "A029") { A029Collector(application) }
        this.registerProvider(map, "A030") { A030Collector(application) }
        this.registerProvider(map, "A031") { A031Collector(application) }
        this.registerProvider(map, "A032") { A032Collector(application) }
        this.registerProvider(map, "A033") { A033Collector(application) }
        this.registerProvider(map, "A034") { A034Collector(application) }
        this.registerProvider(map, "A035") { A035Collector(application) }
        this.registerProvider(map, "A036") { A036Collector(application) }
        this.registerProvider(map, "A037") { A037Collector(application) }
        this.registerProvider(map, "A038") { A038Collector(application) }
        this.registerProvider(map, "A146") { A146Collector(application) }
        this.registerProvider(map, "A147") { A147Collector(application) }
        this.registerProvider(map, "A148") { A148Collector(application) }
    }

    // C011 and C012 share one source, which is only built when at least one of them is not restricted.
    private fun registerCachedOrDefault(map: MutableMap<String, ParameterValue>) {
        // Both restriction lookups happen before anything is built, so the shared-source decision
        // can see both ids. Here c holds the C011 placeholder or null, and value holds the C012
        // placeholder or null.
        val c = this.restrictedValueFor("C011")
        val value = this.restrictedValueFor("C012")
        // When both ids are restricted, the method returns before constructing C011C012Source, so
        // no collection work runs for this pair.
        if (c != null && value != null) {
            map["C011"] = c
            map["C012"] = value
            return
        }
        // Reached when at most one of the pair is restricted; one source instance is handed to
        // both collectors. Example: restrictedParameters = ["C012"] gives c = null and value =
        // placeholder. The source is built and C011Collector collects, but C012Collector is never
        // constructed, because the elvis operator evaluates its right side only when the left side
        // is null.
        val source = C011C012Source(application)
        // Assigning C011 before C012 fixes their relative order in the LinkedHashMap regardless of
        // which one is restricted.
        map["C011"] = c ?: C011Collector(source).collect()
        map["C012"] = value ?: C012Collector(source).collect()
    }

    /**
     * Central step for every id except C011 and C012. The factory lambda is invoked only when the
     * id is not restricted, so a restricted collector is never instantiated and its collect()
     * never runs. collect() is called immediately, and whatever it throws escapes through init. A
     * repeated serviceId would overwrite the earlier value while keeping that key's original
     * position in the ordered map.
     */
    private fun registerProvider(map: MutableMap<String, ParameterValue>, serviceId: String, action: () -> ParameterCollector) {
        val value = this.restrictedValueFor(serviceId)
        map[serviceId] = value ?: action().collect()
    }

    // Restricted parameters are not collected and get a placeholder value instead.
    private fun restrictedValueFor(serviceId: String): ParameterValue? {
        // A null restrictedParameters behaves like an empty collection: the flag stays false and
        // every id is collected.
        var isRestricted = false
        if (this.restrictedParameters != null) {
            if (this.restrictedParameters.contains(serviceId)) {
                isRestricted = true
            }
        }
        // A matching id gets a newly built Unavailable value with Kind.RESTRICTED; nothing about
        // the collector itself is consulted.
        if (isRestricted == true) {
            return ParameterValue.Unavailable(ParameterValue.Unavailable.Kind.RESTRICTED)
        }
        // Null tells registerProvider and registerCachedOrDefault that the real collector should
        // run.
        return null
    }

    /**
     * Runs after the constructor properties are set, which the group methods need because they
     * read application and restrictedParameters. The map is filled in a local variable and
     * assigned to providers only after all fifteen groups finish.
     */
    init {
        val linkedMap = LinkedHashMap<String, ParameterValue>()
        // The C group runs first, so its fifteen entries lead iteration; the later calls each add
        // between one and thirty-five entries.
        this.registerC001Group(linkedMap)
        this.registerA001Group(linkedMap)
        this.registerA028Group(linkedMap)
        this.registerA039Group(linkedMap)
        this.registerA042Group(linkedMap)
        this.registerA060Group(linkedMap)
        this.registerA065Group(linkedMap)
        this.registerA084Group(linkedMap)
        this.registerA099Group(linkedMap)
        this.registerA124Group(linkedMap)
        this.registerA129Group(linkedMap)
        this.registerA130Group(linkedMap)
        this.registerA131Group(linkedMap)
        this.registerA136Group(linkedMap)
        this.registerA137Group(linkedMap)
        // Assigns the LinkedHashMap itself without copying it; the property's type exposes it only
        // as a read-only Map.
        providers = linkedMap
    }
}

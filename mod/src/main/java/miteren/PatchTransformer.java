/*
 * Registers bytecode rewrites for target classes when it is constructed, then applies them as
 * classes are loaded. The constructor fills AsmHelper's registry with redirects, hooks,
 * injections, merges and member edits, and some of these are added only when Globals.extraHooks is
 * set. shouldTransform picks the classes that are in knownClasses or have registered transforms,
 * and transform runs on them. For a matched class, transform applies the class-wide transforms
 * first, then the per-method ones, and afterwards checks that every registered transformer
 * reported being applied. The check fails unless the permissive property is set. The static sets
 * knownClasses and dirtyClasses are shared across all instances and calls.
 */
package miteren;

import miteren.asm.Opcodes;
import miteren.bootstrap.FcBootstrap;
import miteren.launch.ClassOrigin;
import miteren.launch.LaunchBootstrap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatchTransformer implements Transformer
{
    /**
     * Internal class names whose methods and fields transform strips entirely; membership in this
     * set also makes shouldTransform accept the class.
     */
    public static final Set<String> knownClasses = new HashSet<>();
    public static final AccessModifier[] publicUnfinalAccess = new AccessModifier[]{AccessModifier.Public, AccessModifier.UnFinal};
    public static final Map classCache = new HashMap<>();
    /**
     * Internal names whose handling ends in AsmHelper.flushDirty. transform removes a name the
     * first time it processes that class, so the flush happens once per name unless the name is
     * added again.
     */
    public static final Set<String> dirtyClasses = new HashSet<>();
    /**
     * A snapshot of dirtyClasses' size taken at the end of the constructor. transform later
     * shrinks the set but never updates this count.
     */
    public static int dirtyCount;

    /**
     * Read once when the class loads. If the system property is present with any value, unapplied
     * transformers are only logged as warnings instead of thrown.
     */
    private static boolean permissive = System.getProperty("miteren.asm.permissive") != null;
    public static final AccessModifier[] publicAccess = new AccessModifier[]{AccessModifier.Public};

    public PatchTransformer()
    {
        // registration of all class and method transformers
        AsmHelper.redirect("XVSDq'I$;2;_eK+:KGW3gDO2]'vGJT$s)m(,`Qv9", "%(B;H4Dpk3^l@2hF^t2.j&^oTm6FQ>3$+AIE>7wp",
                "MD<1q/VRv7PI_N@^n*)1sPHa/aRHU+nge;FiNuPp", Descriptors.blockUpdate, 1);
        AsmHelper.redirect("79':-oQseaIH^*NB0:V<Eo['w_U`cn3oK,79,U>9", "UA_6b*_&R=UDe>IXe5hiq1JpWV*%C[tN$EZ(Bj5`",
                "MD<1q/VRv7PI_N@^n*)1sPHa/aRHU+nge;FiNuPp", Descriptors.blockUpdate, 1);
        // The flag is read here, so this block's hooks are registered only if it is already set
        // when the transformer is constructed.
        if(Globals.extraHooks)
        {
            AsmHelper.hook("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "H/Rs_c(nBB&-pBP4US<T+ET>B>iM]h9=1#So#kS!", Descriptors.chunkLoad, true);
            AsmHelper.hook("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "X&rkG*#sSoe2nLFRHmMb%d;Hv?7TWkPe!9m,t@;S", Descriptors.chunkUnload, true);
            AsmHelper.hook("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", ")XBTRVG4,Fe,^+15v)([1r27=X#:4-F7d8tKNPoJ", Descriptors.chunkRender, true);
            AsmHelper.redirect("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u",
                    "A.3mU>V8vksqY?.HfLCK%e4G!G;r:*:CNPX.>Pc+", Descriptors.entityUpdate, 1);
            AsmHelper.redirect("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "cn;bF^KmK6DKpZGGE+Q>$5PL.LK=.-9s*KBIg4#X",
                    ")XBTRVG4,Fe,^+15v)([1r27=X#:4-F7d8tKNPoJ", Descriptors.entityRender, 1);
            AsmHelper.hook("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "bc5q9+6D7Ji_AF&XFLO17iA>Y9S:<.70.?d$i1&c", Descriptors.tileUpdate, true);
            AsmHelper.hook("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "?QJp#=X>fYJGRO#QO,I0$!wZs/&^I^*o>[2'L6KR", Descriptors.tileRender, true);
            AsmHelper.inject("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "$i!96f,+L+I0k)gs5spqI45s1)d&&4r[w13).q$Y", InjectPoint.START,
                    Descriptors.worldTick, CallType.STATIC);
            AsmHelper.hook("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "o+mL9o]CIl=lc)+[aIkpkaeUQX+s74`S!eGG#>'[", Descriptors.lightUpdate, true);
            // Each of these transformers is keyed to a single method, so transform applies it only
            // when that method key matches.
            AsmHelper.transform("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "qW^N0FpP2]D%>K&aYe&[k/bZSGjc>/_4tl'@;J&5", new WorldIteratorInjector());
            AsmHelper.transform("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "0m?&!U'C*+4^V(3EsP+j<O+/bD<t7S%contP$iZ5", new CallPatchTransform());
            AsmHelper.remove("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "A.3mU>V8vksqY?.HfLCK%e4G!G;r:*:CNPX.>Pc+");
            AsmHelper.remove("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "_ebmi`[4L4mG)iQmWp`078Pq6G8j2ceS+Ld?@(hB");
            AsmHelper.transform("T4f8Kt2kP!%lMd8a1sAgUf%84t+Y0qU/<.%)[rhp", "(9.$^_XDcfK?!EYP-(gLth2'$CXS^9d!=_vB6w(0", new LightCheckPatcher());
            AsmHelper.transform("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "SlhI7Bm4H&4N5<pd.pY8o!4$QA8P%8grNTBo_*w)", new InstructionPatcher());
        }
        // This uses the same per-method key that transform looks up for every method, passing no
        // descriptor and 0 as the last argument.
        AsmHelper.redirect("Q%N(=st#Vds+O7,:&)6:.g9it/L[%otbDQ`Wr;]@", "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u",
                "!31YTLVFf`:k[WJaPqG_NKSC,B/@Cg`%J$s^$kPC", null, 0);
        AsmHelper.redirect("Q%N(=st#Vds+O7,:&)6:.g9it/L[%otbDQ`Wr;]@", "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u",
                "6!Dt^1E`]CghJ_,kiH/OD.Y0Q#F:e80_abr`mM[e", null, 0);
        // Unlike redirect, this call gives the target descriptor explicitly; here it is a method
        // with no arguments that returns a Map.
        AsmHelper.redirectWithDesc("52Q)+6<U[1e12*Osck`PGIDaa?Kw;J9($heXWe2Q", "TR8v^]tEFFbEcWU@!u+]LAW4NBe<mflG/sM:e:im",
                "fD/c:R2p0uaP(qWT!;4%&wLt!f<4/IEQ>th5VOl!", Descriptors.propertyMap, "()Ljava/util/Map;", 5);
        AsmHelper.redirectWithDesc("'XQG3M@=RKAtaYZ^VMU/35/Q1:h!)`>Y^SLR`S@O", "TR8v^]tEFFbEcWU@!u+]LAW4NBe<mflG/sM:e:im",
                "fD/c:R2p0uaP(qWT!;4%&wLt!f<4/IEQ>th5VOl!", Descriptors.propertyMap, "()Ljava/util/Map;", 1);
        // The inliner gets a PUTFIELD instruction node that names a field of the same target
        // class, plus a List descriptor.
        AsmHelper.transform("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "TR8v^]tEFFbEcWU@!u+]LAW4NBe<mflG/sM:e:im",
                new MethodInliner(Descriptors.stateList,
                new FieldInsnNode(Opcodes.PUTFIELD, "r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "Z!q$gVfh):J:rebGCZ;Te'@Ig4VQBmeFab-[a[D'",
                null), "Ljava/util/List;"));
        AsmHelper.alias("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "<:Sm%5YYj?T_j!uaovppr&1PX:0Qrd8b`-;ES>g>", Descriptors.stateGetter);
        AsmHelper.alias("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "X3q*NAK@<!fBZv7<VT?(NECF#*XI<G<#D;c,R5h,", Descriptors.stateSetter);
        AsmHelper.setAccess("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "eMZ;UL9<9vbIaPd-d,`'2>vN6'h77v-?eJKO@Uc%", publicAccess);
        AsmHelper.setAccess("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "B*7C!#Ko9pDi5;v(KjCj_!>%d@=dCn(UGPWh7%/N", publicAccess);
        // Registered under the class-wide key, so transform applies it with a null method before
        // any per-method work. Its single-entry map names the other helper class, and the merge
        // registered next does the reverse.
        AsmHelper.transform("bCTfX<8q!ZA+?r9VHlfs=e#W@Y[6[MNX/CUdXCgj", "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6",
                new ClassMerger("miteren/aF",
                Collections.singletonMap("miteren/cs",
                "net/minecraft/block/state/BlockStateContainer$StateImplementation")));
        AsmHelper.transform("0&fgWM%I1!=AS`B2OooPGuiu(dals[lWdYZj>*jS", "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6",
                new ClassMerger("miteren/cs",
                Collections.singletonMap("miteren/aF", "net/minecraft/block/state/BlockStateContainer")));
        // Added globally rather than for one class or method.
        AsmHelper.addGlobal(new LockingClassWriter());
        AsmHelper.redirect("eq.L#dO7Sm:q2,CDo.jYRM$(hqADO:f'71fIo&'s", "*@c^gU#L[wLkQ@lk3?<[`B@OR-]9AGB0S=l;WD,c",
                "bO]`0bn5Y-_Zg%$XGQ9X[(%]*h`VvaTeH%QH3rkJ", Descriptors.renderSetup, 1);
        AsmHelper.inject("l%AsSiC^)i8B/;j#pCI^+sF;_T91a(Uq8qR4;S?(", "6bC#Ji/q:Y4)TsWU]YoNK3usSS^8@3GguCJceQ09", InjectPoint.START,
                Descriptors.renderFinish, CallType.INSTANCE);
        AsmHelper.redirect("s&C]nr)/(tYPoEfq1>4m2ZF%N3;H?RXYJW)P!)).", "WS2]cLYi@l0Awi[>-!JU^S_w.Q$WmmH^D=7le5,I",
                "c&NiAk&2'C].Q!.E'#sKt5#I_'6ag#QIf7R1-Dnb", Descriptors.soundPlay, 1);
        AsmHelper.redirect("*PA7TWw$I377?E<?h!/dR+CRYTX&7IWH+opoOVE.", "U+7M7n?;XIm:;-udnNp/7V@ti%//-WUakkr]]JTR",
                "`-+j>Mj0*mL@lv(0Lwd9u7^10L@)D9%OohV9AkAh", Descriptors.particleSpawn, 1);
        // ClassReplacer and the MethodStripper below also use the class-wide key, so they run
        // before the method loop.
        AsmHelper.transform("GkEdf@%T,e0o?,m.)FK-b-j)o,f:F:ASeUn<[TS1", "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6",
                new ClassReplacer("miteren/iy"));
        AsmHelper.transform("t<U#cdob.kV./cu_DH7DkuwMDJPS@(69]BSYR_(I", "TR8v^]tEFFbEcWU@!u+]LAW4NBe<mflG/sM:e:im",
                new ConstructorRedirect("i%^Cm?ok*W7&Ho)A64iHR[/`CjhEq=*tuKf&R^/u", Descriptors.textureLoad));
        AsmHelper.transform("i%^Cm?ok*W7&Ho)A64iHR[/`CjhEq=*tuKf&R^/u", "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6", new MethodStripper(false));
        AsmHelper.hook("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "J,<^+$FC29h_3m<aSoo*.:8]vn2FTD7-K@`hYMXQ", Descriptors.modelBake, true);
        AsmHelper.redirect("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "r_;^0Knde8G=B,$H/IuoY(>:GL*wm8BraEZV6lb:",
                "JS^s%05Fv/FM=cq$#v@7H5:p26c-cr?2Hjqke2jK", Descriptors.blockRender, 1);
        AsmHelper.hook("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "JS^s%05Fv/FM=cq$#v@7H5:p26c-cr?2Hjqke2jK", Descriptors.blockRender, true);
        AsmHelper.transform("QmK`>NM)r^K_?I9=H>3=fIuF2UrSW%(wn8IKQJ[Y", ",pJS0Psu85N*]IIi:37?O7(19)T=ai-UKP825Nj<", new SuperCallInjector());
        AsmHelper.copyMethod("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "r_;^0Knde8G=B,$H/IuoY(>:GL*wm8BraEZV6lb:",
                "7o=oW=:tq?Ii<pl/Z>lkY573h.oH4[tuY8FSq5NO", "J,E#;4`Yor27/-T+d4wVrP_'/i?-0;e`1.Vl]Aab");
        AsmHelper.copyMethod("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "J,E#;4`Yor27/-T+d4wVrP_'/i?-0;e`1.Vl]Aab",
                "7o=oW=:tq?Ii<pl/Z>lkY573h.oH4[tuY8FSq5NO", "!tH#gf+7a%qq!Q]V/,v(3tO,_PvaLog%1Na[hK]@");
        AsmHelper.copyMethod("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "ID6mk2l2!U-e;q<YH5V1^AH4QXD5m)I6wUYLF-W!",
                "7o=oW=:tq?Ii<pl/Z>lkY573h.oH4[tuY8FSq5NO", "&'U'I`Df2]EYC3?3cdq>b0Fi#sESQ/#*YvV*@L]`");
        AsmHelper.copyMethod("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "9'O>mRvUeR-$%;^eXWJL9.]g9>=cem#L-EBHQ>gb",
                "7o=oW=:tq?Ii<pl/Z>lkY573h.oH4[tuY8FSq5NO", "m@^4oIhC]^_jOMO<.'l&PjVq>oJw+?DaGRUpcwLi");
        AsmHelper.transform("5;IDv8SU)2W6!%=QJ4]1gV`[&!gUWH9_I8aBV._5", "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6",
                new ClassMerger("miteren/aV"));
        AsmHelper.clearMethod("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "Vkoa#F/rT(Ik7`Z(:Uk)L%ZY1$jQe+qS2ApT&.`J", null);
        AsmHelper.clearMethod("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "KKiU@t*Cj48A*M2EsC3+U-qP(W.Oo=dEQ&iJL_XL", null);
        AsmHelper.clearMethod("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "%Xihvs1R1mSD`flj>0/>2V(P0OBM+(Y4#IFlLhA5", null);
        AsmHelper.addField("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "field_177997_b", "I");
        AsmHelper.addField("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "field_177998_c", "I");
        AsmHelper.addField("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "field_177996_d", "I");
        AsmHelper.clearMethod("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", ":%7JOH9/,<,qWl(&/iW$;)5p'-2t#CE^v9A6R`RD", null);
        AsmHelper.clearMethod("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", "D.Gd$[u)EI,/)tW?vJR>Zk`?!R7LIbkDp/h0krh:", null);
        AsmHelper.clearMethod("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", "Z>OL-W&YfW%aCO0SBLR7PYB%fKoN2-l*I)FLQMo8", null);
        AsmHelper.remove("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", "pMGi&t?Ei:ku91EEl<>ib1ttZ52VwBh7X9R.APjh");
        AsmHelper.remove("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", "+kL2uZN^wk/2jK+F6P]5S44+kB'69>6(t]*JET2C");
        AsmHelper.remove("WN/MthN1SR<&'r]E5kkAGlZ]mp2-P+jHFdt*u!B!", "3t=%qGZm9@gJ0wE?$rih!WO'Z)g0mpAhqpS#wkSM");
        // Registered under the every-method key, so FieldRenamer runs on each method of that
        // class.
        AsmHelper.transform("F'[H>o;1u`.<7$;Xfqo:YAJV4c[[fc4*U1D[J^9c", "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u", new FieldRenamer());
        AsmHelper.hook("r2^27_saJ5SVfVDk=^#t9A2-64H0nMG[kQZ;R5Ho", "(!X_4`spGD'f2/J1'qbk+#c,kTH3q9Nwl]Lal+6J", Descriptors.fluidRender, true);
        AsmHelper.transform("Q%N(=st#Vds+O7,:&)6:.g9it/L[%otbDQ`Wr;]@", "O000Z,W^Dvrt.u=(?p%BAZ#8V-`XldFhcNQ.)d7J", new ConstantPatcher());
        AsmHelper.hook("90^HeSSV#c/I9qd?dt)YXj+IMBL=vl.)GT5Y@g64", "TR8v^]tEFFbEcWU@!u+]LAW4NBe<mflG/sM:e:im", null, true);
        AsmHelper.hook("=LArEgEK7MY@3a,:,d>lewrgNi`?C0K93q1(a#3[", "h@I/WEM$uHSgA9:)O,cQlwZpmO?HqO.fX)rh#(Ke", null, true);
        AsmHelper.hook("=LArEgEK7MY@3a,:,d>lewrgNi`?C0K93q1(a#3[", "0U=_=]S*Z0+]XFb@QM,l@8;u%&bLa66-Z(hI*!?X", Descriptors.serverTick, false);
        AsmHelper.hook("=LArEgEK7MY@3a,:,d>lewrgNi`?C0K93q1(a#3[", "dUKJ@//=2g*+:aEq4g5tSBbSQq-nb%]a@&HKb@-*", Descriptors.clientTick, false);
        AsmHelper.hook("=LArEgEK7MY@3a,:,d>lewrgNi`?C0K93q1(a#3[", ".CC3gA'kn7Y5lN4p[P05ChrT62YP`9!^-iZUBl1m", Descriptors.playerTick, false);
        AsmHelper.hook("=LArEgEK7MY@3a,:,d>lewrgNi`?C0K93q1(a#3[", ":rsqa]`o8C+^.B,.t)gf%cCZ#U[JYb-JL_%M9)$Q", Descriptors.worldLoad, false);
        AsmHelper.hook("GtM*OG%N&dN&,LwgLk=Z&R)I<Lqk@?O#NcD/;B8m", "lOYfrR2JO@nRrW+R[4;^M:Ro>[?w6;#[H*TH%]vD", Descriptors.worldUnload, true);

        // compatibility hooks for other mods
        AsmHelper.compatHook("randomthings:cwCommonSuper", AsmHelper.map("lumien/randomthings/asm/CustomClassWriter"),
                AsmHelper.map("getCommonSuperClass"), AsmHelper.mapDesc(Descriptors.commonSuperClass));
        AsmHelper.compatHook("mixin:lclReflect", AsmHelper.map("org/spongepowered/asm/service/mojang/LaunchClassLoaderUtil"),
                AsmHelper.map("isClassLoaded"), AsmHelper.mapDesc(Descriptors.isClassLoaded));

        // Debug transforms are turned on only for development launches.
        if(LaunchBootstrap.isDevelopment())
        {
            AsmHelper.enableDebugTransforms();
        }

        // Taken after every registration call above, so it counts whatever those calls left in
        // dirtyClasses.
        dirtyCount = dirtyClasses.size();
    }

    @Override
    public final boolean shouldTransform(final String name, ClassOrigin phase, boolean isCompat)
    {
        // Only classes flagged as compat and coming from one of these three origins are
        // considered. Every other call returns false without consulting the registry.
        if((phase == ClassOrigin.misc || phase == ClassOrigin.forge || phase == ClassOrigin.minecraft) && isCompat)
        {
            // The dotted name becomes a slash-separated internal name before mapping, so a.b.C
            // becomes a/b/C; this is the form used for registry lookups.
            final String internalName = AsmHelper.map(name.replace('.', '/'));
            return knownClasses.contains(internalName) || AsmHelper.getClassTransforms(internalName) != null;
        }

        return false;
    }

    @Override
    public final boolean transform(String name, ClassNodeBuilder classNode)
    {
        final String internalName = AsmHelper.map(name.replace('.', '/'));

        // A known class returns true without running or checking any registered transforms, and
        // dirtyClasses is left untouched.
        if(knownClasses.contains(internalName))
        {
            // known classes are emptied instead of transformed
            classNode.methods.clear();
            classNode.fields.clear();
            return true;
        }

        final ClassTransforms classTransforms = AsmHelper.getClassTransforms(internalName);

        // With no transforms registered, the class is reported as unchanged.
        if(classTransforms == null)
        {
            return false;
        }

        try
        {
            List<MethodTransformer> transforms;

            // transformers for the whole class
            if((transforms = AsmHelper.getTransformers(classTransforms, "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6", false)) != null)
            {
                for(MethodTransformer transform : transforms)
                {
                    transform.apply(classNode, null);
                }
            }

            // transformers for every method of the class
            transforms = AsmHelper.getTransformers(classTransforms, "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u", false);

            // For each method the order is fixed: every-method transforms first, then those keyed
            // by name, then those keyed by name plus descriptor.
            for(MethodNode method : (List<MethodNode>) classNode.methods)
            {
                if(transforms != null)
                {
                    for(MethodTransformer transform : transforms)
                    {
                        transform.apply(classNode, method);
                    }
                }

                // The key combines the class's own name with the method's name and descriptor, and
                // it is mapped before lookup.
                final String methodKey = AsmHelper.methodKey(classNode.name, method.name, method.desc);

                List<MethodTransformer> transformers;

                if((transformers = AsmHelper.getTransformers(classTransforms, AsmHelper.map(methodKey), false)) != null)
                {
                    for(MethodTransformer transform : transformers)
                    {
                        transform.apply(classNode, method);
                    }
                }

                // A second lookup adds the suffix from descKey. A method that matches both keys
                // gets both lists applied, the name-only list first.
                if((transformers = AsmHelper.getTransformers(classTransforms, AsmHelper.map(methodKey + AsmHelper.descKey(method.desc)), false)) != null)
                {
                    for(MethodTransformer transform : transformers)
                    {
                        transform.apply(classNode, method);
                    }
                }
            }
        }
        catch(Throwable t)
        {
            // Any Throwable, Errors included, is logged with the class name and rethrown wrapped,
            // so transform never returns normally for a class whose rewrite threw.
            String error = String.format("error while transforming %s", name);
            AsmHelper.logError(FcBootstrap.coreComponent, error, t);
            throw new RuntimeException(error, t);
        }

        // report transformers that were not applied
        Iterator<Map.Entry<String, MethodTransformer>> iterator = new ClassEntryIterable(classTransforms).iterator();
        while(iterator.hasNext())
        {
            Map.Entry<String, MethodTransformer> entry = iterator.next();
            MethodTransformer transformer = entry.getValue();
            // Without the permissive property, the first unapplied transformer found throws and
            // ends the walk.
            if(!transformer.wasApplied())
            {
                String error = String.format("asm error %s %s %s", name, AsmHelper.describe(entry.getKey()), transformer);
                AsmHelper.logWarning(FcBootstrap.coreComponent, error);
                if(!permissive)
                {
                    throw new RuntimeException(error);
                }
            }
            // Called only after wasApplied has been read, so the check sees the state from this
            // pass.
            transformer.reset();
        }

        // remove returns true only while the name is still in the set, so the flush follows just
        // the first transform of that class.
        if(dirtyClasses.remove(internalName))
        {
            AsmHelper.flushDirty();
        }

        // Reached only when every transform ran without throwing and each registered one reported
        // applied, or the permissive property let the misses through.
        return true;
    }
}

/*
 * Tests the mod after loading it once for the client side. Some tests inspect the registries,
 * creative tabs and model layers. Others build a fresh MinecraftServer and ServerPlayer and drive
 * use, tick, equip and consume calls directly to check healing, cooldown, effects and armor
 * values.
 */
package net.mcreator.militaristicarmor;

import static net.mcreator.militaristicarmor.init.MilitaristicArmorModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.militaristicarmor.init.MilitaristicArmorModItems;
import net.mcreator.militaristicarmor.init.MilitaristicArmorModTabs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;

class MilitaristicArmorModTest {
	/**
	 * Static, so JUnit creates the directory once and every test's server shares it.
	 */
	@TempDir
	static Path worldDir;

	@BeforeAll
	static void load() throws Exception {
		// Runs once before any test. Loading for the client dist is what lets the model-layer test
		// see client layers.
		ModLoader.loadMods(Dist.CLIENT);
	}

	private static ServerPlayer player(MinecraftServer server) {
		return new ServerPlayer(server, server.m_129783_(), "Dev");
	}

	@Test
	void everyItemIsRegistered() {
		// Counts the public RegistryObject fields by reflection. Any field without a registration,
		// or any registration without a field, breaks the equality of the first count with the
		// registered id count.
		long fields = Arrays.stream(MilitaristicArmorModItems.class.getFields()).filter(f -> f.getType() == RegistryObject.class).count();
		List<String> ids = BuiltInRegistries.f_257033_.getValues().stream().map(i -> BuiltInRegistries.f_257033_.getKey(i))
				.filter(id -> id.toString().startsWith("militaristic_armor:")).map(Object::toString).toList();
		assertEquals(63, fields);
		assertEquals(fields, ids.size());
		assertTrue(ids.contains("militaristic_armor:heavy_forest_camo_boots"));
	}

	@Test
	void tabsListTheirItems() {
		// The tab sizes are checked in declaration order. Index 3 of the first tab must hold the
		// stimpack.
		assertEquals(List.of(6, 48, 8), List.of(MilitaristicArmorModTabs.MILITARISTIC_EQUIPMENTS, MilitaristicArmorModTabs.MA, MilitaristicArmorModTabs.MM)
				.stream().map(t -> t.get().m_261235_().size()).toList());
		assertEquals(STIMPACK.get(), MilitaristicArmorModTabs.MILITARISTIC_EQUIPMENTS.get().m_261235_().get(3).m_41720_());
		assertEquals("Militaristic Armor", MilitaristicArmorModTabs.MA.get().m_40786_().getString());
	}

	@Test
	void modelLayersRegisteredOnClient() {
		// Each of the six Model classes registers a layer under "militaristic_armor:model…", and
		// that is the count expected here.
		assertEquals(6, ModLoader.getLayerDefinitions().keySet().stream().filter(l -> l.toString().startsWith("militaristic_armor:model")).count());
	}

	@Test
	void stimpackHealsWithCooldown() {
		MinecraftServer server = new MinecraftServer(worldDir);
		ServerPlayer p = player(server);
		p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(STIMPACK.get(), 3));
		// Re-reads the main-hand stack on every run, so each use sees the count left by the
		// earlier ones.
		Runnable use = () -> p.m_21205_().m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
		// At full health (20) a use neither heals nor consumes: the count stays 3. After health is
		// set to 10, a use heals to 15 and leaves 2.
		use.run();
		assertEquals(20f, p.m_21223_());
		assertEquals(3, p.m_21205_().m_41613_());
		p.m_21153_(10f);
		use.run();
		assertEquals(15f, p.m_21223_());
		assertEquals(2, p.m_21205_().m_41613_());
		// The nether ticks too: the cooldown still counts once per tick
		ServerLevel nether = new ServerLevel(server, ResourceKey.m_135788_(new ResourceLocation("minecraft", "the_nether")));
		// The timer starts at 1 after the heal. Only overworld END ticks advance it, so 199 of
		// them bring it to 200, not above 200, and the nether posts change nothing. The next use
		// must therefore not heal.
		for (int i = 0; i < 199; i++) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, p.m_9236_()));
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, nether));
		}
		use.run();
		assertEquals(15f, p.m_21223_());
		// The 200th overworld tick raises the timer to 201, which is above 200, so it resets to 0
		// in the same tick. The use after that heals from 15 to 20 and leaves 1.
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, p.m_9236_()));
		use.run();
		assertEquals(20f, p.m_21223_());
		assertEquals(1, p.m_21205_().m_41613_());
	}

	@Test
	void mreGivesRegeneration() {
		ServerPlayer p = player(new MinecraftServer(worldDir));
		ItemStack mre = new ItemStack(MRE.get(), 2);
		// Consuming one of two stacked MREs must add the effect and leave a count of 1.
		mre.m_41671_(p.m_9236_(), p);
		assertTrue(p.m_21023_(MobEffects.f_19605_));
		assertEquals(1, mre.m_41613_());
	}

	@Test
	void gogglesSwitchAndGiveNightVisionWhenWorn() {
		ServerPlayer p = player(new MinecraftServer(worldDir));
		p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(NIGHT_VISION_GOGGLES.get()));
		// Each use swaps the held item between the two goggle variants, so two uses bring back the
		// original.
		p.m_21205_().m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
		assertEquals(NIGHT_VISION_GOGGLESOFF.get(), p.m_21205_().m_41720_());
		p.m_21205_().m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
		assertEquals(NIGHT_VISION_GOGGLES.get(), p.m_21205_().m_41720_());
		// A tick with the goggles only in hand gives no effect. Only after they are placed in the
		// HEAD slot does the next tick grant it.
		p.m_8119_();
		assertFalse(p.m_21023_(MobEffects.f_19611_));
		p.m_8061_(EquipmentSlot.HEAD, new ItemStack(NIGHT_VISION_GOGGLES.get()));
		p.m_8119_();
		assertTrue(p.m_21023_(MobEffects.f_19611_));
	}

	@Test
	void scubaGivesEffectsOnlyWhileWorn() {
		ServerPlayer p = player(new MinecraftServer(worldDir));
		p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SCUBA_HELMET.get()));
		p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SCUBA_BOOTS.get()));
		// Holding the scuba pieces in both hands gives no effect at all. Equipping them in HEAD
		// and FEET must grant both effects within one tick.
		p.m_8119_();
		assertTrue(p.m_21220_().isEmpty());
		p.m_8061_(EquipmentSlot.HEAD, new ItemStack(SCUBA_HELMET.get()));
		p.m_8061_(EquipmentSlot.FEET, new ItemStack(SCUBA_BOOTS.get()));
		p.m_8119_();
		assertTrue(p.m_21023_(MobEffects.f_19608_) && p.m_21023_(MobEffects.f_19593_));
		p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
		p.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		// After both slots are emptied, three ticks pass before the test expects every effect to
		// be gone.
		for (int i = 0; i < 3; i++) p.m_8119_();
		assertTrue(p.m_21220_().isEmpty());
	}

	@Test
	void armorProtectionLightPlainHeavy() {
		// Each row lists one family's light, plain and heavy ids, in that order. The strict
		// comparison below depends on that order.
		String[][] families = {{"light_camo", "camo", "heavy_forest_camo"}, {"light_desert_camo", "dessert", "heavy_desert_camo"}, {"light_specops", "specops", "heavy_specops"}};
		ServerPlayer p = player(new MinecraftServer(worldDir));
		for (String[] family : families) {
			for (String piece : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
				// Each piece's defense must rise strictly along the row. The heavy piece is then
				// equipped in its own slot, so a row fills all four slots.
				int[] defense = Arrays.stream(family).mapToInt(f -> armor(f + "_" + piece).m_40404_()).toArray();
				assertTrue(defense[0] < defense[1] && defense[1] < defense[2], family[1] + " " + piece);
				ArmorItem heavy = armor(family[2] + "_" + piece);
				p.m_8061_(heavy.m_40402_(), new ItemStack(heavy));
			}
			// Each family's heavy set replaces the previous one slot by slot, so the total is
			// checked fresh after every row.
			assertEquals(20, p.m_21230_());
		}
	}

	private static ArmorItem armor(String id) {
		// Casts without any check, so an id that resolves to anything other than an ArmorItem
		// fails with ClassCastException.
		return (ArmorItem) BuiltInRegistries.f_257033_.getValue(new ResourceLocation("militaristic_armor", id));
	}

	@Test
	void combatKnifeDamage() {
		assertEquals(6f, ((SwordItem) COMBAT_KNIFE.get()).m_43299_());
	}
}

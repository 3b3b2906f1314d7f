// Stand-in for the game client's part with the armor items, and no more: loads the mods as a client, lists the
// registered items, tabs and model layers, then has one player use, eat and wear the armor mod's items.
package net.minecraft.client.main;

import java.nio.file.Files;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class ArmorExample {
    private static final String MOD = "militaristic_armor";

    public static void main(String[] args) throws Exception {
        ModLoader.loadMods(Dist.CLIENT);
        ModLoader.getLayerDefinitions().forEach((location, layer) -> System.out.println("Model layer " + location + ": " + layer));
        System.out.println("Items registered: " + BuiltInRegistries.f_257033_.getValues().stream()
                .filter(i -> MOD.equals(BuiltInRegistries.f_257033_.getKey(i).m_135827_())).count());
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_.getValues()) {
            System.out.println("Tab '" + tab.m_40786_().getString() + "' (" + BuiltInRegistries.f_279662_.getKey(tab) + "): " + tab.m_261235_());
        }

        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"));
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, "Dev");

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item("stimpack"), 3));
        item("stimpack").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Stimpack at full health", player);
        player.m_21153_(10.0F);
        item("stimpack").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Stimpack at 10 health", player);
        tick(level, player);
        item("stimpack").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Stimpack during the cooldown", player);
        for (int i = 0; i < 200; i++) {
            tick(level, player);
        }
        item("stimpack").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Stimpack after the 200-tick cooldown", player);

        ItemStack mre = new ItemStack(item("mre"), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, mre);
        mre.m_41671_(level, player);
        show("Ate an MRE", player);

        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(item("scuba_helmet")));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(item("scuba_boots")));
        tick(level, player);
        show("Wearing scuba helmet and boots for a tick", player);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(item("night_vision_goggles")));
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        tick(level, player);
        show("Wearing night vision goggles for a tick", player);

        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item("night_vision_goggles")));
        item("night_vision_goggles").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Right-clicked the goggles", player);
        item("night_vision_gogglesoff").m_7203_(level, player, InteractionHand.MAIN_HAND);
        show("Right-clicked the switched-off goggles", player);
    }

    private static Item item(String name) {
        return BuiltInRegistries.f_257033_.getValue(new ResourceLocation(MOD, name));
    }

    /** One game tick: the level's tick events and the player's own tick. */
    private static void tick(ServerLevel level, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        player.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }

    private static void show(String step, ServerPlayer player) {
        System.out.println(step + ": health " + player.m_21223_() + ", effects " + player.m_21220_() + ", held " + player.m_21205_());
    }
}

package com.talrito.musicareas;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(MusicAreas.MODID)
public class MusicAreas {
    public static final String MODID = "musicareas";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MusicAreas(IEventBus modEventBus) {
        modEventBus.addListener(NetworkHandler::register);
        LOGGER.info("MusicAreas mod initialized!");
    }
}

{ "cache": 86400, "games": [
  { "title": "Dress Up! Pet Salon", "url": "http://games.example/pet_salon", "image": "http://games-api.example/images/pet_salon.png" },
  { "title": "Dress Up! Prom Night", "url": "http://games.example/prom_night", "image": "http://games-api.example/images/prom_night.png" },
  { "title": "Dress Up! Snow Day", "url": "http://games.example/snow_day", "image": "http://games-api.example/images/snow_day_missing.png" }
] }
